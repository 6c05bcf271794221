/*
 * Browsable tab that lists trashed files. The constructor supplies everything the base class
 * needs: a TrashDataProvider, the trash tab id, the trash root item from VZFile.getRootMetadata,
 * the adapter config looked up by tab id in CurrentActivityHolder.INSTANCE, and a TabConfig with
 * the trash title plus its activated and normal icons. Rows are handled by a
 * TrashListItemInteractor built with that config.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.TrashDataProvider;

import unnamed.CurrentActivityHolder;

public class TrashContainerFragment extends AbstractBrowsableVaultFragment<VZFile, VZFileViewHolder> {

	public TrashContainerFragment() {
		this.mDataProvider = new TrashDataProvider();
		this.tabId = R.id.tab_trash;
		this.setParentItem(VZFile.getRootMetadata(this.tabId));
		this.config = CurrentActivityHolder.INSTANCE.getAdapterConfig(this.tabId);
		this.tabConfig = new TabConfig(this.getTitleResource(), R.drawable.ic_trash_activated, R.drawable.ic_trash);
	}

	@Override
	public int getTitleResource() {

		return R.string.trash;
	}

	@Override
	public BrowseableListItemInteractor<VZFile> getListItemInteractor(Activity parentActivity, ViewPager parentViewPager) {

		return new TrashListItemInteractor(parentActivity, parentViewPager, this.config);
	}

}
