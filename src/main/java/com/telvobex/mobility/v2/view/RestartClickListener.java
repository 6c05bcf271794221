/*
 * Button handler for the restart dialog: it dismisses the dialog, then reloads the app from the
 * watcher's activity using the stored status, which RestartDialogRunnable checked is a VZStatus.
 */
package com.telvobex.mobility.v2.view;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.utility.VZUtilities;

public class RestartClickListener implements DialogInterface.OnClickListener {
	public final RestartDialogRunnable dialogRunnable;

	public RestartClickListener(RestartDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		VZUtilities.reloadAppFromAnywhere(dialogRunnable.watcher.activity, (VZStatus) dialogRunnable.status);
	}

}
