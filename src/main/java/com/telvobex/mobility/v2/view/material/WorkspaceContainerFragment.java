/*
 * Shows the workspace file tree as one tab of a browsable list. The constructor sets up the tab's
 * data provider, root item, shared adapter config and tab icons, and getListItemInteractor passes
 * that config to a FileListItemInteractor. Some refreshes carry a new delegate after a workspace
 * create, reject, remove or unshare-all action. For these, the fragment removes the old item and
 * every item after it from the adapter.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.WorkspaceDataProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.CurrentActivityHolder;
import unnamed.FileListItemInteractor;

/**
 * The WorkspaceContainerFragment hosts the UI elements
 * for the workspace files.
 */
public class WorkspaceContainerFragment extends AbstractBrowsableVaultFragment<com.telvobex.mobility.v2.client.model.VZFile, VZFileViewHolder> {

    public WorkspaceContainerFragment() {
        mDataProvider = new WorkspaceDataProvider();
        tabId = R.id.tab_workspaces;
        setParentItem(com.telvobex.mobility.v2.client.model.VZFile.getRootMetadata(tabId));
        // The config is looked up in CurrentActivityHolder by this tab id, so tabId must be set
        // before this line.
        config = CurrentActivityHolder.INSTANCE.getAdapterConfig(tabId);
        tabConfig = new TabConfig(getTitleResource(), R.drawable.ic_workspaces_activated, R.drawable.ic_workspaces);
    }

    @Override
    public BrowseableListItemInteractor<com.telvobex.mobility.v2.client.model.VZFile> getListItemInteractor(Activity mParentActivity,
                                                                                                            final ViewPager mViewPager) {
        return new FileListItemInteractor(mParentActivity, mViewPager, config);

    }

    @Override
    public void onListRefresh(ListRefreshEvent listRefresh) {
        super.onListRefresh(listRefresh);

        // for these actions, drop the old delegate and every item after it from the adapter
        if (listRefresh.getNewDelegate() != null) {

            com.telvobex.mobility.v2.client.model.VZFile old = (com.telvobex.mobility.v2.client.model.VZFile) listRefresh.getOldDelegate();
            // A refresh with a new delegate must also carry a popup action, because equals is
            // called on that action directly.
            PopUpMenuAction.POPUP_ACTIONS action = listRefresh.getPopupAction();

            boolean actionIsOfInterest = (action.equals(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE) ||
                    action.equals(PopUpMenuAction.POPUP_ACTIONS.REJECT) ||
                    action.equals(PopUpMenuAction.POPUP_ACTIONS.REMOVE_WORKSPACE) ||
                    action.equals(PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL));

            if (actionIsOfInterest && listItemInteractor.getItems().contains(old)) {
                ArrayList<com.telvobex.mobility.v2.client.model.VZFile> viewItems = listItemInteractor.getItems();
                List<com.telvobex.mobility.v2.client.model.VZFile> itemsToDrop = new ArrayList<>();
                // For example, with items [A, B, C, D] and old = C, startDropIndex is 2 and
                // endDropIndex is 4, so C and D are removed and A and B stay. The drop list is
                // built in full before any removal, so removing items never changes the list the
                // index loop reads.
                int startDropIndex = listItemInteractor.getItems().indexOf(old);
                int endDropIndex = listItemInteractor.getItems().size();
                for (int i = startDropIndex; i < endDropIndex; i++) {
                    itemsToDrop.add(viewItems.get(i));
                }

                for (com.telvobex.mobility.v2.client.model.VZFile item : itemsToDrop) {
                    removeFromAdapter(item);
                }

            }

        }
    }

    @Override
    public int getTitleResource() {
        return R.string.workspaces;
    }
}
