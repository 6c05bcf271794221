/*
 * Event kinds used as keys in the hub's map, each mapping to at most one registered observable.
 */
package com.telvobex.mobility.framework.event;

public enum VZEventType {
	POLICY, NETWORK_UPDATE, BLOCK_WIPE_NOTIFICATION, PUSH_NOTIFICATION, NETWORK_SWITCH_ALERT, PAGES_RELOAD, USER_INFO_RELOAD, ACTION_BAR_RELOAD, LIST_REFRESH, APP_RELOAD, LANGUAGE_CHANGED, VZITEM_REMOVED;
}
