/*
 * Reports a failed locale change on the UI thread after closing the progress dialog; the exception
 * comes from LocaleChangeCallback.onFailure.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.exception.NetworkNotAvailableException;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class LocaleChangeErrorNotifier implements Runnable {
	public final LocaleChangeCallback callback;
	public final Exception exception;

	public LocaleChangeErrorNotifier(LocaleChangeCallback callback,
			Exception exception) {
		this.callback = callback;
		this.exception = exception;
	}

	public void run() {
		VZControlHelper
				.dismissDailogIfRunning(callback.selectionListener.listDisplay.loader.fragment.progressDialog);
		// A missing network gets the app's common exception dialog; every other failure is
		// reported as an unsupported language.
		if (this.exception instanceof NetworkNotAvailableException) {
			VZControlHelper
					.showCommonExceptionDialog(
							callback.selectionListener.listDisplay.loader.fragment
									.getActivity(),
							(VZException) this.exception, null);
		} else {
			// Kept in the fragment's alertDialog field so SettingsFragment.onDestroy can dismiss
			// it if it is still open.
			callback.selectionListener.listDisplay.loader.fragment.alertDialog = VZControlHelper
					.showOkDialog(
							callback.selectionListener.listDisplay.loader.fragment
									.getActivity(),
							callback.selectionListener.listDisplay.loader.fragment
									.getString(R.string.alert),
							callback.selectionListener.listDisplay.loader.fragment
									.getString(R.string.error_language_unsupported),
							null);
		}
	}
}
