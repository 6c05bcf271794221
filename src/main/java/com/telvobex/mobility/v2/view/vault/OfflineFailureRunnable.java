/*
 * Shows why taking a file offline failed, run on the UI thread by OfflineTaskCallback. It cancels
 * the progress dialog first. A VZException then goes to the shared handler and the common
 * exception dialog; any other error gets a generic dialog naming the file.
 */
package com.telvobex.mobility.v2.view.vault;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class OfflineFailureRunnable implements Runnable {

	public final OfflineTaskCallback callback;
	public final Exception error;

	public OfflineFailureRunnable(OfflineTaskCallback callback, Exception error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public void run() {

		VZControlHelper.cancelDailogIfRunning(callback.owner.mProgressDailog);

		if (error instanceof VZException) {
			VZUtilities.commonExpectionHandler(error, callback.anchorActivity);
			VZException ex = (VZException) error;
			callback.owner.mAlertDialog = VZControlHelper.showCommonExceptionDialog(callback.owner.getContext(), ex, null);
		} else {
			// The message names the owner's selectedFile, which updateOfflineStatus set before the
			// download started.
			String message = String.format(callback.anchorActivity.getString(R.string.error_offlining_failed), callback.owner.selectedFile.getAliasName());
			callback.owner.mAlertDialog = VZControlHelper.showOkDialog(callback.anchorActivity, callback.anchorActivity.getString(R.string.error_sorry_for_inconvenience), message,
					new OfflineErrorDismissListener(this));
		}
	}
}
