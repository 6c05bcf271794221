/*
 * Supplies trash listings by passing the requested VZFile and callback to the client's
 * getTrashFiles. It is Parcelable with no state, so writeToParcel writes nothing and the Parcel
 * constructor reads nothing.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

public class TrashDataProvider implements DataProvider<VZFile>{
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
	
	 /**
	  * Every instance is interchangeable, so unparcelling just builds a new empty provider.
	  */
	 public static final Parcelable.Creator<TrashDataProvider> CREATOR = new Parcelable.Creator() {
	        @Override
	        public TrashDataProvider createFromParcel(Parcel in) {
	            return new TrashDataProvider(in);
	        }

	        @Override
	        public TrashDataProvider[] newArray(int size) {
	            return new TrashDataProvider[size];
	        }
	    };

	    public TrashDataProvider(Parcel in) {

	      
	    }
	    public TrashDataProvider(){
	    	
	    }
		@Override
		public void getData(VZFile path,AsyncCallback callback) {	
				VZAppContext.getInstance().getClient().getTrashFiles(path,callback);
			
			
		}

	
}
