package com.telvobex.mobility.v2.view.material;

import android.os.Parcelable;

import com.telvobex.mobility.v2.client.model.VZListItem;

import java.util.ArrayList;

/**
 * Tells how items nest, so a pager can keep only the pages on the path to a selected item.
 */
public interface BrowseableDirectory<T extends VZListItem> extends Parcelable {

	/**
	 * Query if ancestor is the ancestor of the item
	 */
	boolean isChildOf(T item, T ancestor);

	/**
	 * Prepares a list of ancestors {@link VZListItem} and their containers {@link AbstractVaultFragment} to be displayed in the PageView
	 */
	void getNewAncestors(T item, ArrayList<T> existingItems, ArrayList<AbstractVaultFragment> existingFragments, ArrayList<T> newItems, ArrayList<AbstractVaultFragment> newFragments);

	
	boolean isCurrentPageRoot(T item);
}
