/*
 * Fetches a file's data from the client's offline store. It holds no state, so it writes nothing
 * to a parcel and is rebuilt as an empty instance.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

public class OfflineDataProvider implements DataProvider<VZFile> {

    /**
     * Parcel creator for this type. Each instance is built from the parcel without reading it.
     */
    public static final Parcelable.Creator<OfflineDataProvider> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new OfflineDataProvider(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new OfflineDataProvider[size];
        }

    };

    public OfflineDataProvider() {
    }

    @Override
    public void getData(VZFile vzFile, AsyncCallback callback) {
        VZAppContext.getInstance().getClient().getOfflineData(vzFile, callback);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method and the Parcel constructor must stay in step if fields are ever added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // don't write anything
    }

    public OfflineDataProvider(Parcel in) {
        // don't read anything
    }
}
