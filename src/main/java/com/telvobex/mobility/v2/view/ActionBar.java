package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.view.vault.RendererActionBar;

/**
 * <b>Description :</b> additional interface for action bar actions
 * */
public interface ActionBar {

	/**
	 * The kinds of renderer getRenderer can return: vault container, vault-proxy container, or
	 * detail screen.
	 */
	enum ActionBarRendererType {
		CONTAINER_TYPE_VAULT, CONTAINER_TYPE_VAULT_PROXY, DETAIL_TYPE;
	}

	/**
	 * Get Renderer
	 * 
	 * @param type
	 * @return the renderer for the given type
	 */
	RendererActionBar getRenderer(ActionBarRendererType type);

	String getTitle();

	void setTitle(String title);
}
