/*
 * Fetches the workspaces under a given VZFile through the app-wide client. It can travel in a
 * Parcel, though it carries no state.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;

public class WorkspaceDataProvider implements DataProvider<VZFile> {

	/**
	 * mParent goes straight to the client's getWorkspaces, and the outcome is delivered through
	 * mAsyncCallback.
	 */
	@Override
	public void getData(VZFile mParent, AsyncCallback mAsyncCallback) {
		VZAppContext.getInstance().getClient().getWorkspaces(mParent, mAsyncCallback);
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
	public static final Parcelable.Creator<WorkspaceDataProvider>	CREATOR	= new Parcelable.Creator<WorkspaceDataProvider>() {
																				@Override
																				public WorkspaceDataProvider createFromParcel(Parcel in) {
																					return new WorkspaceDataProvider(in);
																				}

																				@Override
																				public WorkspaceDataProvider[] newArray(int size) {
																					return new WorkspaceDataProvider[size];
																				}
																			};

	public WorkspaceDataProvider() {

	}

	/** recreate object from parcel */
	public WorkspaceDataProvider(Parcel in) {

	}
}
