/*
 * Supplies recent files by forwarding each getData call, with its parent and callback, to the app
 * client's getRecentFiles. It holds no state, so the Parcelable side writes and reads nothing and
 * an unparceled copy behaves like the original.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

public class RecentFilesDataProvider implements DataProvider<VZFile> {

	@Override
	public void getData(VZFile parent, AsyncCallback callback) {
		VZAppContext.getInstance().getClient()
				.getRecentFiles(parent, callback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int translationFlags) {

	}

	/**
	 * Each unparceling builds a fresh, empty provider through the Parcel constructor.
	 */
	public static final Parcelable.Creator<RecentFilesDataProvider> CREATOR = new Parcelable.Creator() {

		@Override
		public RecentFilesDataProvider createFromParcel(Parcel parcel) {
			return new RecentFilesDataProvider(parcel);
		}

		@Override
		public RecentFilesDataProvider[] newArray(int size) {
			return new RecentFilesDataProvider[size];
		}
	};

	public RecentFilesDataProvider() {

	}

	public RecentFilesDataProvider(Parcel parcel) {

	}
}
