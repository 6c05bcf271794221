/*
 * Shows the restart OK dialog only when the event data is a VZStatus, otherwise doing nothing.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.R;

public class RestartDialogRunnable implements Runnable {
	public final AppReloadWatcher	watcher;
	public final Object			status;

	public RestartDialogRunnable(AppReloadWatcher watcher, Object data) {
		this.watcher = watcher;
		status = data;

	}

	@Override
	public void run() {
		if (status instanceof VZStatus) {
			// Stored in the activity's okDialog so its onStop and later alerts dismiss this dialog
			// as well.
			watcher.activity.okDialog = VZControlHelper.showOkDialog(watcher.activity, watcher.activity.getString(R.string.restart), watcher.activity
					.getString(R.string.app_update), watcher.activity.getString(R.string.alert_message_version_update_restart_app), new RestartClickListener(RestartDialogRunnable.this));
		}
	}
}
