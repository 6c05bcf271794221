/*
 * Positive-button handler for the not-latest-version alert: it dismisses that alert first, then
 * opens the decrypted file through ExportCallback anyway.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class OpenFileConfirmListener implements DialogInterface.OnClickListener {

	public final VersionCheckRunnable runnable;
	
	
	public OpenFileConfirmListener(VersionCheckRunnable runnable) {
		super();
		this.runnable = runnable;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(runnable.callback.listener.alertDialog);
		ExportCallback.openDecryptedFile(runnable.callback);
	}

}
