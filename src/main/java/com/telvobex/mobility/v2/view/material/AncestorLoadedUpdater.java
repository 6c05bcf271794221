/*
 * Runs on the UI thread after AncestorLoader has trimmed the branch. It appends the selected
 * item's page if the item is browsable, and reloads the pager adapter only when the branch
 * changed. It then moves to the last page and closes the progress dialog, and for a non-browsable
 * item it calls handleLeafNode.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class AncestorLoadedUpdater implements Runnable {
	public final AncestorLoader loader;
	public final boolean changed;

	public AncestorLoadedUpdater(AncestorLoader ancestorLoader, boolean hasChanges) {
		loader = ancestorLoader;
		changed = hasChanges;
	}

	@Override
	public void run() {
		boolean ancestorsChanges = changed;
		if (!loader.item.isNonBrowsableItem()) {
			loader.interactor.addItem(loader.item);
			ancestorsChanges = true;
		}

		if (ancestorsChanges) {
			loader.adapter.addAll(loader.interactor.fragments);
		}
		// getCount is one past the last index; ViewPager clamps it, so the pager lands on the last
		// page.
		loader.interactor.viewPager.setCurrentItem(loader.adapter.getCount());
		VZControlHelper.dismissDailogIfRunning(loader.dialog);
		if (loader.item.isNonBrowsableItem()) {
			loader.interactor.handleLeafNode(loader.item);
		}
	}
}
