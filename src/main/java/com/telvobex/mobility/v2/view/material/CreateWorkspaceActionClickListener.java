/*
 * Handles the workspace menu action for a VZFile. share looks up the file's collaboration in the
 * client's database store, attaches it to the file as its workspace when one exists, and opens the
 * previewable with PreviewConfig.WORKSPACE. Nothing happens while the fragment has no activity.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;

import unnamed.VaultListAdapter;

public class CreateWorkspaceActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

	public void share(VZFile node) {
		if (fragment.getActivity() != null) {
			Workspace collaboration = VZAppContext.getInstance().getClient().getDBDataStore().getVZFileCollaborations(node);
			// When no collaboration is stored, the file keeps the workspace it already had and the
			// preview still opens.
			if (collaboration != null) {
				node.setWorkspace(collaboration);
			}

			previewable.preview(node, PreviewConfig.WORKSPACE);
		}
	}

	@Override
	public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile item, TelvobexClient client, VaultListAdapter<VZFile, VZFileViewHolder> dataAdapter) {
		super.handleActionClick(fragment, item, client, dataAdapter);
		share(this.item);
	}

}
