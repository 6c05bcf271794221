/*
 * Shows the recent files tab as a browsable vault fragment over VZFile items. Its data comes from
 * a RecentFilesDataProvider, its root is the root metadata for the recent tab id, and taps on
 * items go to a FileListItemInteractor built from that tab's adapter config.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.RecentFilesDataProvider;

import unnamed.CurrentActivityHolder;
import unnamed.FileListItemInteractor;

public class RecentFilesContainerFragment extends AbstractBrowsableVaultFragment<VZFile, VZFileViewHolder> {

    public RecentFilesContainerFragment() {
        super();
        mDataProvider = new RecentFilesDataProvider();
        // tabId must be assigned before setParentItem and getAdapterConfig below, because both
        // look up values by it.
        tabId = R.id.tab_recent;
        setParentItem(VZFile.getRootMetadata(tabId));
        config = CurrentActivityHolder.INSTANCE.getAdapterConfig(tabId);
        tabConfig = new TabConfig(
                getTitleResource(),
                R.drawable.ic_recent_actived,
                R.drawable.ic_recent);
    }

    @Override
    public int getTitleResource() {
        return R.string.recent;
    }

    @Override
    public BrowseableListItemInteractor<VZFile> getListItemInteractor(final Activity activity, final ViewPager viewPager) {
        return new FileListItemInteractor(activity, viewPager, this.config);
    }
}
