/*
 * Opens link-shared file items as pages in a view pager. For a selected item it builds a directory
 * page whose arguments carry the item, this interactor and the adapter config, so the new page can
 * call back through the same interactor. Ancestor tracking, root and child checks and leaf
 * handling do nothing here: no ancestors are filled in, no item counts as a root or a child, and
 * leaf selections are ignored. The class is Parcelable so it can travel inside a fragment's
 * argument bundle.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.VZListItem;

import java.util.ArrayList;

public class LinkSharedFileListItemInteractor extends BrowseableListItemInteractor<LinkSharedFile> {
	/**
	 * Rebuilds an interactor through the Parcel constructor; Android looks up a public static
	 * field named CREATOR to unparcel any Parcelable.
	 */
	public static final Parcelable.Creator<LinkSharedFileListItemInteractor> CREATOR = new Parcelable.Creator<LinkSharedFileListItemInteractor>() {

		@Override
		public LinkSharedFileListItemInteractor createFromParcel(Parcel source) {
			return new LinkSharedFileListItemInteractor(source);
		}

		@Override
		public LinkSharedFileListItemInteractor[] newArray(int size) {
			return new LinkSharedFileListItemInteractor[size];
		}
	};

	public LinkSharedFileListItemInteractor(Activity activity, ViewPager viewPager,
	                                        VaultRecycleViewAdapterConfig config) {
		super(activity, viewPager, config);
	}

	public LinkSharedFileListItemInteractor(Parcel in) {
		super(in);
	}

	@Override
	public AbstractVaultFragment createFragment(LinkSharedFile item) {
		LinkSharedFileDirNavFragment fragment = new LinkSharedFileDirNavFragment();
		Bundle args = new Bundle();
		// Bundle keys are the simple class names of the types, so the receiving page must read
		// them back under the same names. Putting this interactor in the bundle is what needs it
		// to be Parcelable.
		args.putParcelable(VZListItem.class.getSimpleName(), item);
		args.putParcelable(OnListFragmentInteractionListener.class.getSimpleName(), this);
		args.putParcelable(VaultRecycleViewAdapterConfig.class.getSimpleName(), config);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void getNewAncestors(LinkSharedFile linkSharedFiles, ArrayList<LinkSharedFile> currentAncestorObjects,
	                               ArrayList<AbstractVaultFragment> currentAncestorFragments,
	                               ArrayList<LinkSharedFile> newAncestorObjects,
	                               ArrayList<AbstractVaultFragment> newAncestorFragments) {

	}

	/**
	 * Always false, so no link-shared page is treated as the root, and isChildOf below never
	 * matches either.
	 */
	@Override
	public boolean isCurrentPageRoot(LinkSharedFile item) {
		return false;
	}

	@Override
	public boolean isChildOf(LinkSharedFile child, LinkSharedFile parent) {
		return false;
	}

	@Override
	public void handleLeafNode(LinkSharedFile item) {

	}


}
