/*
 * Receives the outcome of the download started by updateOfflineStatus and moves both results onto
 * the UI thread of the activity captured when the download began.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;

import com.telvobex.mobility.framework.task.AsyncCallback;

public class OfflineTaskCallback implements AsyncCallback {

	public final AbstractVZFileFragment owner;
	public final Activity anchorActivity;

	public OfflineTaskCallback(AbstractVZFileFragment owner, Activity anchorActivity) {
		super();
		this.owner = owner;
		this.anchorActivity = anchorActivity;
	}

	@Override
	public void onFailure(final Exception ex) {
		anchorActivity.runOnUiThread(new OfflineFailureRunnable(this, ex));
	}

	@Override
	public void onSuccess(Object result) {
		anchorActivity.runOnUiThread(new OfflineSuccessRunnable(this));
	}
}
