/*
 * Shows the offline tab as a browsable vault fragment over VZFile items. Its data comes from an
 * OfflineDataProvider, its root is the root metadata for the offline tab id, and taps on items go
 * to a FileListItemInteractor built from that tab's adapter config.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.OfflineDataProvider;

import unnamed.CurrentActivityHolder;
import unnamed.FileListItemInteractor;

public class OfflineContainerFragment extends AbstractBrowsableVaultFragment<VZFile, VZFileViewHolder> {

    public OfflineContainerFragment() {
        super();
        mDataProvider = new OfflineDataProvider();
        // tabId must be assigned before setParentItem and getAdapterConfig below, because both
        // look up values by it.
        tabId = R.id.tab_offline;
        setParentItem(VZFile.getRootMetadata(tabId));
        config = CurrentActivityHolder.INSTANCE.getAdapterConfig(tabId);
        tabConfig = new TabConfig(
                getTitleResource(),
                R.drawable.ic_offline_activated,
                R.drawable.ic_offline_deactivated);
    }

    @Override
    public int getTitleResource() {
        return R.string.offline;
    }

    @Override
    public BrowseableListItemInteractor<VZFile> getListItemInteractor(final Activity activity, final ViewPager viewPager) {
        return new FileListItemInteractor(activity, viewPager, this.config);
    }

}
