/*
 * Info action for any browsable item's popup menu. It opens the fragment's preview of the item in
 * a mode chosen by the adapter config's tab id.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;

import unnamed.VaultListAdapter;

public class InfoActionClickListener<T extends BrowsableListItem, AVH extends AbstractViewHolder>
		extends AbstractMenuActionClickListener<T, AVH> {

	@Override
	public void handleActionClick(
			AbstractVaultFragment<T, AVH> fragment, T item,
			TelvobexClient client,
			VaultListAdapter<T, AVH> adapter) {
		 super.handleActionClick(fragment, item, client, adapter);
		 T theItem = this.item;

		 // Nothing is previewed without an activity. The workspaces tab uses WORKSPACE_INFO, the
		 // links tab LINK_SHARE_INFO, and every other tab INFO; the whole else-if chain belongs to
		 // the activity check.
		 if(this.fragment.getActivity() != null)
			 if(this.vaultRecyclerViewAdapter.getVaultRecycleViewAdapterConfig().getTabId() == R.id.tab_workspaces)
		 		previewable.preview(theItem, PreviewConfig.WORKSPACE_INFO);
			 else if(this.vaultRecyclerViewAdapter.getVaultRecycleViewAdapterConfig().getTabId() == R.id.tab_links)
				 previewable.preview(theItem, PreviewConfig.LINK_SHARE_INFO);
			 else 
				 previewable.preview(theItem, PreviewConfig.INFO);
	}

}
