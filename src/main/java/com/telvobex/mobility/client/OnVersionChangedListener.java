/*
 * Callback that receives the old and new API version numbers when the version moves down or up.
 */
package com.telvobex.mobility.client;

public interface OnVersionChangedListener {
	public void onDowngrade(final int oldVersion, final int newVersion);

	public void onUpgrade(final int oldVersion, final int newVersion);
}
