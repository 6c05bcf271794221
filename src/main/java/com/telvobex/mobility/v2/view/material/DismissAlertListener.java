/*
 * Negative-button handler for the not-latest-version alert shown by VersionCheckRunnable: it
 * dismisses that alert, stored on the export listener, without opening the file.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class DismissAlertListener implements DialogInterface.OnClickListener {

	public final VersionCheckRunnable runnable;
	
	
	public DismissAlertListener(VersionCheckRunnable runnable) {
		super();
		this.runnable = runnable;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(runnable.callback.listener.alertDialog);
	}

}
