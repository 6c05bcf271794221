/*
 * Handles the rename result. In split screen, when the detail pane shows the renamed file (same
 * file_id), RenameRefreshRunnable updates its title and item on the UI thread. In every success
 * case the caller gets a RENAME refresh event pairing the original file with the updated one.
 * Failures pass straight to the caller.
 */
package com.telvobex.mobility.v2.view.vault;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;

public class RenameCallback implements AsyncCallback {

	public final RenameInputListener listener;
	/**
	 * The full name sent to the client, including the re-appended suffix; it also becomes the
	 * split-screen title.
	 */
	public final String newName;

	public RenameCallback(RenameInputListener listener, String newName) {
		this.listener = listener;
		this.newName = newName;
	}

	@Override
	public void onFailure(Exception ex) {
		listener.callback.onFailure(ex);
	}

	@Override
	public void onSuccess(Object result) {
		final VZFile updatedFile = (VZFile) result;

		if (listener.owner.getActivity() instanceof SplitScreen) {
			VZFile currentMetaData = (VZFile) UIDetailInteractionController.getCurrentVZListItem();

			if (currentMetaData != null) {
				if (currentMetaData.getFile_id().equals(updatedFile.getFile_id())) {
					listener.owner.getActivity().runOnUiThread(new RenameRefreshRunnable(this, updatedFile));
				}
			}
		}
		ListRefreshEvent listRefreshEvent = new ListRefreshEvent(listener.file, updatedFile, PopUpMenuAction.POPUP_ACTIONS.RENAME);
		listener.callback.onSuccess(listRefreshEvent);
	}
}
