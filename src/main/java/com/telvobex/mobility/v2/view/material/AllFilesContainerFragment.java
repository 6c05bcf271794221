/*
 * Provides the all-files tab of the vault pager. The constructor wires an AllFilesDataProvider,
 * the root metadata and adapter config for tab_my_vault, and the tab icons, and
 * getListItemInteractor hands that config to a FileListItemInteractor. onListRefresh first lets
 * the superclass process the event. For a rename or trash, or a hide when hidden files are not
 * shown, it then drops the affected file and every page after it from the browsed branch.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.AllFilesDataProvider;
import com.telvobex.mobility.v2.view.PopUpMenuAction;

import java.util.ArrayList;

import unnamed.CurrentActivityHolder;
import unnamed.FileListItemInteractor;

/**
 * Tab showing all files of the vault.
 */
public class AllFilesContainerFragment
		extends
		AbstractBrowsableVaultFragment<VZFile, VZFileViewHolder> {

	/**
	 * Order matters: tabId is set before getRootMetadata and getAdapterConfig read it, and config
	 * must be set before getListItemInteractor passes it on.
	 */
	public AllFilesContainerFragment() {
		super();
		mDataProvider = new AllFilesDataProvider();
		tabId = R.id.tab_my_vault;
		setParentItem(VZFile.getRootMetadata(tabId));
		config = CurrentActivityHolder.INSTANCE.getAdapterConfig(tabId);
		tabConfig = new TabConfig(getTitleResource(), R.drawable.ic_my_vault_actived, R.drawable.ic_my_vault);
	}

	@Override
	public BrowseableListItemInteractor<VZFile> getListItemInteractor(Activity activity, ViewPager viewPager) {
		return new FileListItemInteractor(activity, viewPager, config);
	}

	@Override
	public int getTitleResource() {
		return R.string.all_files;
	}

	/**
	 * When a file/directory shown in the page tree is renamed, trashed or hidden, removes it and all pages after it
	 */
	@Override
	public void onListRefresh(ListRefreshEvent event) {
		super.onListRefresh(event);
		// Only events that carry a new delegate are handled; the old delegate is the entry looked
		// up in the interactor's branch.
		VZFile newFile = (VZFile) event.getNewDelegate();
		if (newFile != null) {
			User user = VZAppContext.getInstance().getClient().getUser();
			VZFile parentFile = (VZFile) event.getOldDelegate();
			PopUpMenuAction.POPUP_ACTIONS actionType = event.getPopupAction();
			// RENAME and TRASH always trigger the trim; HIDE triggers it only when a user is known
			// and that user does not show hidden files.
			boolean performRefresh = (actionType.equals(PopUpMenuAction.POPUP_ACTIONS.RENAME) || actionType.equals(PopUpMenuAction.POPUP_ACTIONS.TRASH));
			if (!performRefresh && user != null && !user.showHiddenFiles()) {
				performRefresh = actionType.equals(PopUpMenuAction.POPUP_ACTIONS.HIDE);
			}
			if (performRefresh) {
				// Example: a branch [root, A, B, C] with old delegate B gives idx 2 and size 4, so
				// B and C are collected. Collecting first and removing afterwards keeps the
				// indices from being read off a list that removeFromAdapter may change.
				if (listItemInteractor.getItems().contains(parentFile)) {
					ArrayList<VZFile> files = listItemInteractor.getItems();
					ArrayList<VZFile> toBeDeletedFiles = new ArrayList<VZFile>();
					int idx = listItemInteractor.getItems().indexOf(parentFile);
					int size = listItemInteractor.getItems().size();
					for (int x = idx; x < size; x++) {
						toBeDeletedFiles.add(files.get(x));
					}
					for (VZFile toBeDeletedFile : toBeDeletedFiles) {
						removeFromAdapter(toBeDeletedFile);
					}
				}
			}
		}
	}
}
