/*
 * Supplies link shares by forwarding each getData call, with its LinkShare parent and callback, to
 * the app client's getLinkShares. It has no fields, so its Parcelable side writes and reads
 * nothing and an unparceled copy behaves like the original.
 */
package com.telvobex.mobility.v2.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.LinkShare;

public class SharedWithLinksDataProvider implements DataProvider<LinkShare> {

	@Override
	public void getData(LinkShare parent, AsyncCallback callback) {
		VZAppContext.getInstance().getClient().getLinkShares(parent, callback);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int translationFlags) {

	}

	/**
	 * Every createFromParcel returns a new, stateless provider built by the Parcel constructor.
	 */
	public static final Parcelable.Creator<SharedWithLinksDataProvider> CREATOR = new Parcelable.Creator() {

		@Override
		public SharedWithLinksDataProvider createFromParcel(Parcel parcel) {
			return new SharedWithLinksDataProvider(parcel);
		}

		@Override
		public SharedWithLinksDataProvider[] newArray(int size) {
			return new SharedWithLinksDataProvider[size];
		}
	};

	public SharedWithLinksDataProvider() {

	}

	public SharedWithLinksDataProvider(Parcel parcel) {

	}
}
