/*
 * Handles the create-link-share menu action: after the superclass call, linkShare passes this.item
 * to the previewable with PreviewConfig.CREATE_LINK_SHARE.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;

import unnamed.VaultListAdapter;

public class CreateLinkShareActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

	public void linkShare(VZFile node) {
		// getActivity returns null once the fragment is detached, and then no preview is opened.
		if (this.fragment.getActivity() != null) {
			previewable.preview(node, PreviewConfig.CREATE_LINK_SHARE);
		}
	}

	@Override
	public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile item, TelvobexClient client, VaultListAdapter<VZFile, VZFileViewHolder> dataAdapter) {
		super.handleActionClick(fragment, item, client, dataAdapter);
		linkShare(this.item);
	}
}
