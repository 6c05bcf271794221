/*
 * Does the background-thread step of a pager selection. It asks the interactor for the part of its
 * current branch that ends at the first ancestor of the item. When that part's length differs from
 * the current branch, it replaces the interactor's items and fragments with it. It then posts an
 * AncestorLoadedUpdater to the activity's UI thread, passing whether the lists were replaced.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.ProgressDialog;

import com.telvobex.mobility.v2.client.model.BrowsableListItem;

import java.util.ArrayList;

public class AncestorLoader implements Runnable {
	public final BrowseableListItemInteractor interactor;
	public final BrowsableListItem item;
	public final VaultPagerAdapter adapter;
	public final ProgressDialog dialog;

	public AncestorLoader(BrowseableListItemInteractor vzListItemInteractor, BrowsableListItem item, VaultPagerAdapter vaultPagerAdapter, ProgressDialog progressDialog) {
		interactor = vzListItemInteractor;
		this.item = item;
		adapter = vaultPagerAdapter;
		dialog = progressDialog;
	}

	@Override
	public void run() {
		ArrayList<BrowsableListItem> updatedListItems = new ArrayList<>();
		ArrayList<AbstractVaultFragment> updatedFragments = new ArrayList<>();
		interactor.getNewAncestors(item, interactor.items, interactor.fragments, updatedListItems, updatedFragments);
		boolean updated = false;
		// With the base getNewAncestors the result is a prefix of the branch, so an equal size
		// means nothing was cut. Example: in a branch of 4 where index 1 is the ancestor, 2
		// entries come back, so the lists are replaced and updated is true.
		if (updatedFragments.size() != interactor.fragments.size()) {
			interactor.fragments.clear();
			interactor.fragments.addAll(updatedFragments);
			interactor.items.clear();
			interactor.items.addAll(updatedListItems);
			updated = true;
		}
		interactor.activity.runOnUiThread(new AncestorLoadedUpdater(this, updated));

	}

}
