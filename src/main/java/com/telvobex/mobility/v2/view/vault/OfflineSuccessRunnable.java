/*
 * Finishes taking a file offline on the UI thread. It closes the progress dialog, marks the
 * owner's selectedFile offline and saves that through updateOfflineData, whose OFFLINE refresh
 * event returns to the owner.
 */
package com.telvobex.mobility.v2.view.vault;

import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class OfflineSuccessRunnable implements Runnable {

	public final OfflineTaskCallback callback;

	public OfflineSuccessRunnable(OfflineTaskCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(callback.owner.mProgressDailog);
		try {
			callback.owner.selectedFile.setOffline(true);

			callback.owner.updateOfflineData(callback.owner.selectedFile, callback.owner, callback.owner, new OnCancelListener() {

				@Override
				public void onCancel() {

				}
			});

		} catch (Exception e) {
			// If saving throws, the flag is set back so the file is not left marked offline.
			callback.owner.selectedFile.setOffline(false);
			e.printStackTrace();
		}
	}
}
