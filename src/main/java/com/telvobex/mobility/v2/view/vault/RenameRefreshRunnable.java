/*
 * Updates the split-screen detail pane after a rename: the action bar title shows the new name and
 * the pane's current item becomes the renamed file. It casts the listener's activity to
 * SplitScreen.
 */
package com.telvobex.mobility.v2.view.vault;

import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;

public class RenameRefreshRunnable implements Runnable {

	public final RenameCallback callback;
	public final VZFile renamedFile;

	public RenameRefreshRunnable(RenameCallback callback, VZFile file) {
		this.callback = callback;
		this.renamedFile = file;
	}

	@Override
	public void run() {
		SplitScreen splitScreen = (SplitScreen) callback.listener.activity;
		splitScreen.refreshActionbarWithTitle(callback.newName);
		UIDetailInteractionController.setCurrentVZListItem(renamedFile);
	}
}
