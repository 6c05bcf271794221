/*
 * Negative button of that same warning: it only closes the fragment's alert, so the older
 * decrypted version is not opened.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class DismissAlertClickListener implements DialogInterface.OnClickListener {

	public final ResultDispatchRunnable dispatcher;

	public DismissAlertClickListener(ResultDispatchRunnable dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(this.dispatcher.owner.mAlertDialog);
	}
}
