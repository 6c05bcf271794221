/*
 * Fetches every version of a given VZFile through the app-wide client. It can travel in a Parcel,
 * though it carries no state.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

public class VersionsDataProvider implements DataProvider<VZFile> {

	/**
	 * mParent goes straight to the client's getAllVersions, and the outcome is delivered through
	 * mAsyncCallback.
	 */
	@Override
	public void getData(VZFile mParent, AsyncCallback mAsyncCallback) {
		VZAppContext.getInstance().getClient().getAllVersions(mParent, mAsyncCallback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes nothing because the class has no fields; the parcel constructor reads nothing to
	 * match.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * createFromParcel gives a fresh, equivalent provider; newArray returns an array of nulls of
	 * the requested size.
	 */
	public static final Parcelable.Creator<VersionsDataProvider>	CREATOR	= new Parcelable.Creator<VersionsDataProvider>() {
																				@Override
																				public VersionsDataProvider createFromParcel(Parcel in) {
																					return new VersionsDataProvider(in);
																				}

																				@Override
																				public VersionsDataProvider[] newArray(int size) {
																					return new VersionsDataProvider[size];
																				}
																			};

	public VersionsDataProvider() {

	}

	/** recreate object from parcel */
	public VersionsDataProvider(Parcel in) {

	}
}
