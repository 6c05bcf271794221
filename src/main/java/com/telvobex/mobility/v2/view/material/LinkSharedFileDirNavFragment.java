/*
 * Shows a read-only list page for link-shared files. The adapter is built from the activity, the
 * inherited config and the given items, and items are shown without filtering. No add, more,
 * upload or add-menu actions are supplied. List refresh events reach the page but change nothing
 * here.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.view.View;

import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LinkSharedFileListAdapter;
import unnamed.VaultListAdapter;

public class LinkSharedFileDirNavFragment extends DirectoryNavPage<LinkSharedFile, LinkSharedFileListAdapter.ViewHolder> {

	@Override
	public VaultListAdapter<LinkSharedFile, LinkSharedFileListAdapter.ViewHolder> getVaultRecyclerViewAdapter(Activity activity, ArrayList<LinkSharedFile> linkSharedFiles) {
		return new LinkSharedFileListAdapter(activity, config, linkSharedFiles);
	}

	@Override
	public View.OnClickListener getAddButtonClickListener() {
		// Returning null means no click handler is supplied for the add button; the same holds for
		// the more button and the add menu below.
		return null;
	}

	@Override
	public View.OnClickListener getMoreButtonClickListener() {
		return null;
	}

	@Override
	public boolean showUploadButton() {
		return false;
	}

	@Override
	public List<LinkSharedFile> getFilteredResponse(ArrayList<LinkSharedFile> browsesableListItems) {
		return browsesableListItems;
	}

	@Override
	public ArrayList<AddFABMenu> getAddFABMenuActions() {
		return null;
	}

	@Override
	public void onListRefresh(ListRefreshEvent event) {

	}

}
