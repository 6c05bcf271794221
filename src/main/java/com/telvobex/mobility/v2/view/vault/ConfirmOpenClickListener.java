/*
 * Positive button of the not-latest-version warning in ResultDispatchRunnable: it closes the
 * fragment's alert, then opens or previews the decrypted file, anchored to the dispatcher's
 * activity.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class ConfirmOpenClickListener implements DialogInterface.OnClickListener {

	public final ResultDispatchRunnable dispatcher;

	public ConfirmOpenClickListener(ResultDispatchRunnable dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(this.dispatcher.owner.mAlertDialog);
		this.dispatcher.openOrPreview(dispatcher.anchorActivity);
	}
}
