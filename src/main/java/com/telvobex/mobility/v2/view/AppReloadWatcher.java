/*
 * Observer for app-reload events that keeps its owning activity and, on each notification, posts a
 * RestartDialogRunnable carrying the event data to that activity's UI thread.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.AppReloadObserver;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.Observable;

public class AppReloadWatcher extends AppReloadObserver {
	public final AbstractActivity	activity;

	public AppReloadWatcher(AbstractActivity activity) {
		this.activity = activity;
	}

	@Override
	public void update(Observable observable, final Object data) {
		Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");
		activity.runOnUiThread(new RestartDialogRunnable(AppReloadWatcher.this, data));
	}
}
