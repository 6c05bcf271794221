/*
 * OK button of the offline failure dialog: it closes the fragment's alert, and any exception from
 * dismiss is printed instead of thrown.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.DialogInterface;

public class OfflineErrorDismissListener implements DialogInterface.OnClickListener {

	public final OfflineFailureRunnable failure;

	public OfflineErrorDismissListener(OfflineFailureRunnable failure) {
		this.failure = failure;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {
			failure.callback.owner.mAlertDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
