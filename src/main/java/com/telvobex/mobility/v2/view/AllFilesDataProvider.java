/*
 * Loads all files through the app's client and holds no state. Parceling therefore writes nothing,
 * and reading from a parcel simply creates a new instance.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

/**
* <b>Description :</b> Data provider for all files
* 
*/
public class AllFilesDataProvider implements DataProvider<VZFile> {

    @Override
    public void getData(VZFile data, AsyncCallback cb) {
        // The file passed in and the callback go straight to the client, which reports the result
        // through the callback.
        VZAppContext.getInstance().getClient().getAllFiles(data, cb);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * The creator ignores the parcel content, which is consistent with writeToParcel writing
     * nothing.
     */
    public static final Parcelable.Creator<AllFilesDataProvider>
                CREATOR = new Parcelable.Creator<AllFilesDataProvider>() {

        @Override
        public AllFilesDataProvider createFromParcel(Parcel in) {
            return new AllFilesDataProvider(in);
        }

        @Override
        public AllFilesDataProvider[] newArray(int size) {
            return new AllFilesDataProvider[size];
        }
    };

    public AllFilesDataProvider(Parcel in) {

    }

    public AllFilesDataProvider() {

    }
}
