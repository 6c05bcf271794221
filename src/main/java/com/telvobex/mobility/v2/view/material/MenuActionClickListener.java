/*
 * Contract for a popup menu action: a single call receives the page, the chosen item, the client
 * and the list adapter it may act on.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;

import unnamed.VaultListAdapter;

public interface MenuActionClickListener<T extends BrowsableListItem, AVH extends AbstractViewHolder> {
	void handleActionClick(AbstractVaultFragment<T, AVH> fragment, T item, TelvobexClient
			client, VaultListAdapter<T, AVH> adapter);
}
