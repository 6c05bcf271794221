/*
 * Browsable tab page for link shares. Its constructor sets the root LinkShare metadata, the data
 * provider, the tab id, the adapter config for that tab and the tab's title and icons. After an
 * unshare or unshare-all refresh event, it removes the first listed link whose share id matches
 * the unshared link.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.SharedWithLinksDataProvider;

import unnamed.CurrentActivityHolder;
import unnamed.LinkShareListAdapter;

public class SharesContainerFragment extends AbstractBrowsableVaultFragment<LinkShare, LinkShareListAdapter.ViewHolder> {

    public SharesContainerFragment()
    {
        setParentItem(LinkShare.getRootMetadata());
        mDataProvider = new SharedWithLinksDataProvider();
        tabId = R.id.tab_links;
        // The config is looked up by tabId, so tabId must be assigned first.
        config = CurrentActivityHolder.INSTANCE.getAdapterConfig(tabId);
        tabConfig = new TabConfig(getTitleResource(), R.drawable.ic_links_activated, R.drawable.ic_links);
    }

    @Override
    public BrowseableListItemInteractor<LinkShare> getListItemInteractor(Activity parent, ViewPager viewPager) {
        return new SharesListItemInteractor<LinkShare>(parent, viewPager, config);
    }

    @Override
    public void onListRefresh(ListRefreshEvent event) {
        super.onListRefresh(event);
        LinkShare linkShare = (LinkShare) event.getOldDelegate();
        PopUpMenuAction.POPUP_ACTIONS popupAction = event.getPopupAction();
        if (popupAction.equals(PopUpMenuAction.POPUP_ACTIONS.UNSHARE)
                || popupAction.equals(PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL)) {
            // Remove the first listed link with the unshared link's share id
            for (LinkShare item : listItemInteractor.getItems()) {
                // Items with a null or empty share id are skipped, and the loop stops at the first
                // match, so only one item is removed.
                if (!VZStringUtils.isNullOrEmpty(item.getShare_id()) && item.getShare_id().equals(linkShare.getShare_id())) {
                    removeFromAdapter(item);
                    break;
                }
            }
        }
    }

    @Override public int getTitleResource() {
        return R.string.links;
    }
}
