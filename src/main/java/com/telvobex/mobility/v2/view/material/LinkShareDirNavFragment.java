/*
 * Directory page listing link shares. It has no add button, upload button or FAB menu, and the
 * server list is used unfiltered. Its more-menu listener maps the picked popup action to an info
 * or unshare action and runs it on the row chosen through the base class's lastSelectedItem. Each
 * action is run with the app-wide client and this page's adapter. A LIST_REFRESH event for an
 * unshare removes the old link share from the adapter.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.view.View;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.VZControlHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.LinkShareListAdapter;
import unnamed.VaultListAdapter;

public class LinkShareDirNavFragment extends
		DirectoryNavPage<LinkShare, LinkShareListAdapter.ViewHolder> {

	public LinkShareDirNavFragment() {

	}

	public View.OnClickListener moreMenuItemsListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Closes the options dialog before running the chosen action.
			VZControlHelper.dismissDialogIfRunning(optionDialog);
			List<LinkShare> values = vaultRecyclerViewAdapter.getItems();
			if (null != values && values.size() > 0) {
				// lastSelectedItem was set by the base class when the more button opened this
				// menu.
				LinkShare listItem = values.get(lastSelectedItem);
				// Popup menu item views carry the ordinal of their action as their id, so ids are
				// compared with ordinals; ids other than INFO and UNSHARE do nothing.
				if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.INFO.ordinal()) {
					runActionOn(LinkShareDirNavFragment.this,
							new InfoActionClickListener<LinkShare, LinkShareListAdapter.ViewHolder>(),
							listItem);

				} else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.UNSHARE.ordinal()) {
					runActionOn(LinkShareDirNavFragment.this, new LinkUnshareActionClickListener(), listItem);
				}
			}
		}
	};

	

	/**
	 * Static entry so the anonymous listener can run an action on this page through runAction.
	 */
	public static void runActionOn(LinkShareDirNavFragment fragment,
			MenuActionClickListener action, LinkShare item) {
		fragment.runAction(action, item);
	}

	@Override
	public ArrayList<AddFABMenu> getAddFABMenuActions() {
		// Null means this page offers no FAB menu actions.
		return null;
	}

	@Override
	public VaultListAdapter<LinkShare, LinkShareListAdapter.ViewHolder> getVaultRecyclerViewAdapter(
			Activity activity, ArrayList<LinkShare> data) {
		return new LinkShareListAdapter(activity, config, data);
	}

	
	
	@Override
	public List<LinkShare> getFilteredResponse(
			ArrayList<LinkShare> responseArray) {
		// Every link share in the response is kept.
		return responseArray;
	}

	

	

	@Override
	public void onListRefresh(ListRefreshEvent event) {
		LinkShare linkShare = (LinkShare) event.getOldDelegate();
		// ordinal 8 of the popup action marks an unshare
		if (linkShare != null && event.getPopupAction().ordinal() == PopUpMenuAction.POPUP_ACTIONS.UNSHARE.ordinal()) {
			// Only unshare events change the list here; events for other actions leave the adapter
			// as it is.
			vaultRecyclerViewAdapter.remove(linkShare);
		}

	}

	

	@Override
	public boolean showUploadButton() {
		return false;
	}

	@Override
	public View.OnClickListener getMoreButtonClickListener() {
		return moreMenuItemsListener;
	}
	
	/**
	 * Final, so every action runs with the app-wide client and this page's adapter.
	 */
	public final void runAction(
			MenuActionClickListener<LinkShare, LinkShareListAdapter.ViewHolder> action, LinkShare item) {
		action.handleActionClick(this, item, VZAppContext.getInstance()
				.getClient(), vaultRecyclerViewAdapter);
	}

	@Override
	public View.OnClickListener getAddButtonClickListener() {
		return null;
	}
}
