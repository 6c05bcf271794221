/*
 * Cancel button of the passthrough credential dialog: it closes the dialog and takes the owning
 * fragment up one directory, out of the folder that asked for authentication.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class CancelAuthClickListener implements DialogInterface.OnClickListener {

	public final PassthroughAuthDialogRunnable dialog;

	public CancelAuthClickListener(PassthroughAuthDialogRunnable dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(this.dialog.owner.mAlertDialog);
		this.dialog.owner.upDirectory();
	}
}
