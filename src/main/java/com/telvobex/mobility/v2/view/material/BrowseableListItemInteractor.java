package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Parcel;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.view.VZControlHelper;

import java.util.ArrayList;

/**
 * Keeps the branch of browsed {@link BrowsableListItem}s and their fragments shown in a {@link ViewPager}. Selecting an item trims the
 * branch to the ancestors of that item (see {@link #getNewAncestors(BrowsableListItem, ArrayList, ArrayList, ArrayList, ArrayList)})
 * and then shows the page of the item.
 */
public abstract class BrowseableListItemInteractor<T extends BrowsableListItem> implements OnListFragmentInteractionListener<T>, BrowseableDirectory<T> {

	/**
	 * items and fragments are parallel lists: the fragment at index i shows the item at index i,
	 * so every change must keep both in step.
	 */
	public ViewPager viewPager;
	public VaultRecycleViewAdapterConfig<T> config;
	public ArrayList<AbstractVaultFragment> fragments = new ArrayList<>();
	public ArrayList<T> items = new ArrayList<>();
	public Activity activity;

	public BrowseableListItemInteractor(Activity activity, ViewPager viewPager, VaultRecycleViewAdapterConfig<T> config) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.config = config;
	}

	/**
	 * Reads nothing, matching writeToParcel, which writes nothing.
	 */
	public BrowseableListItemInteractor(Parcel in) {
	}

	/**
	 * The fragment and the item are appended together to keep both lists aligned. The tab layout
	 * then appears once there are two items.
	 */
	public void addItem(T item) {
		fragments.add(createFragment(item));
		items.add(item);
		updateTabLayoutVisibility();
	}

	public abstract AbstractVaultFragment createFragment(T item);

	/**
	 * Nothing is written to the parcel, so the {@link #viewPager}, {@link #config} and the list of {@link #fragments} have to be set
	 * again at the destination
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<T> getItems() {
		return items;
	}

	public ArrayList<AbstractVaultFragment> getFragments() {
		return fragments;
	}

	/**
	 * The index is taken before removal because it selects the matching fragment. Only the first
	 * equal item is removed, and the pager adapter is then refilled with the remaining fragments.
	 */
	public void remove(T item) {
		if (items.contains(item)) {
			int idx = items.indexOf(item);
			items.remove(item);
			fragments.remove(idx);
			VaultPagerAdapter adapter = (VaultPagerAdapter) viewPager.getAdapter();
			adapter.addAll(fragments);
		}
	}

	@Override
	public void getNewAncestors(T item, ArrayList<T> existingItems, ArrayList<AbstractVaultFragment> existingFragments, ArrayList<T> newItems, ArrayList<AbstractVaultFragment> newFragments) {
		// Copies pages from the start up to and including the first existing item for which
		// isChildOf holds. Example: from [root, A, B], if it first holds for A, the result is
		// [root, A]. If it never holds, all pages are kept.
		int idx = 0;
		for (T existingItem : existingItems) {
			newItems.add(existingItem);
			newFragments.add(existingFragments.get(idx));
			if (isChildOf(item, existingItem)) {
				break;
			}
			idx++;

		}
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		updateTabLayoutVisibility();
	}

	/**
	 * Determines the ancestors of the selected item on a background thread while a progress dialog is shown
	 */
	@Override
	public void onListFragmentInteraction(T item) {
		// The dialog cannot be cancelled, so the pages stay blocked until AncestorLoadedUpdater
		// dismisses it on the UI thread.
		ProgressDialog pd = VZControlHelper.showNonCancelableProgressDialog(activity, activity.getString(R.string.alert_loading));
		VaultPagerAdapter vaultPagerAdapter = (VaultPagerAdapter) viewPager.getAdapter();
		new Thread(new AncestorLoader(this, item, vaultPagerAdapter, pd)).start();
	}

	/**
	 * Invoked from {@link AncestorLoadedUpdater} when the selected {@link BrowsableListItem} is not browsable
	 */
	public abstract void handleLeafNode(T item);

	/**
	 * The directory tab layout is only visible when more than one item is being shown in the {@link ViewPager}
	 */
	public final void updateTabLayoutVisibility() {
		if (items.size() < 2) {
			viewPager.findViewById(R.id.dir_name_tablayout).setVisibility(View.GONE);
		} else {
			viewPager.findViewById(R.id.dir_name_tablayout).setVisibility(View.VISIBLE);
		}
	}
}
