/*
 * Pairs a vault action-bar action with the drawable resource for its button, and builds one shared
 * table of these pairs when the class loads. The table is a LinkedHashMap, so iterating it yields
 * entries in the order they were put. Only five of the seven actions get an entry; UNSHARE and
 * REJECT have none, so looking them up returns null.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.R;

import java.util.LinkedHashMap;

public class VaultActionBarAction {

	public enum VAULT_ACTION_BAR_ACTIONS {SHOW_CREATE, COLLABORATION, UPLOAD, OFFLINE, INFO, UNSHARE, REJECT}

	public VAULT_ACTION_BAR_ACTIONS action;
	public int actionDrawable;
	/**
	 * The reference is final but the map itself can still be changed. Its entries have public
	 * fields and setters, so a change made through any entry is seen by every reader of the table.
	 */
	public final static LinkedHashMap<VAULT_ACTION_BAR_ACTIONS, VaultActionBarAction> actionMap;
	static {

		// Filled through a local variable and published only after every put, so the static field
		// is never seen half built.
		final LinkedHashMap<VAULT_ACTION_BAR_ACTIONS, VaultActionBarAction> aMap =
				new LinkedHashMap<VAULT_ACTION_BAR_ACTIONS, VaultActionBarAction>();

		VAULT_ACTION_BAR_ACTIONS createNew = VAULT_ACTION_BAR_ACTIONS.SHOW_CREATE;
		aMap.put(createNew, new VaultActionBarAction(createNew, R.drawable.popup_share_btn));

		VAULT_ACTION_BAR_ACTIONS collaboration = VAULT_ACTION_BAR_ACTIONS.COLLABORATION;
		aMap.put(collaboration, new VaultActionBarAction(collaboration, R.drawable.popup_collaboration_btn));

		VAULT_ACTION_BAR_ACTIONS upload = VAULT_ACTION_BAR_ACTIONS.UPLOAD;
		aMap.put(upload, new VaultActionBarAction(upload, R.drawable.popup_openin_tp_btn));

		VAULT_ACTION_BAR_ACTIONS onlineOffline = VAULT_ACTION_BAR_ACTIONS.OFFLINE;
		// The OFFLINE entry starts with the deactivated drawable. Because entries are shared,
		// calling setActionDrawable on it changes the icon for all users of the table.
		aMap.put(onlineOffline, new VaultActionBarAction(onlineOffline, R.drawable.popup_offline_btn_deactivate));

		VAULT_ACTION_BAR_ACTIONS info = VAULT_ACTION_BAR_ACTIONS.INFO;
		aMap.put(info, new VaultActionBarAction(info, R.drawable.popup_info_btn));

		actionMap = aMap;
	}

	/**
	 * Stores the pair as given, with no check for a null action or a zero drawable id.
	 */
	public VaultActionBarAction(VAULT_ACTION_BAR_ACTIONS action, int actionDrawable) {

		this.action = action;
		this.actionDrawable = actionDrawable;
	}

	public VAULT_ACTION_BAR_ACTIONS getAction() {
		return this.action;
	}

	public int getActionDrawable() {
		return this.actionDrawable;
	}

	public void setAction(VAULT_ACTION_BAR_ACTIONS action) {
		this.action = action;
	}

	public void setActionDrawable(int actionDrawable) {
		this.actionDrawable = actionDrawable;
	}

}
