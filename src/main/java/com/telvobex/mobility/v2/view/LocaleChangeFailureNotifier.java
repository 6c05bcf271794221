/*
 * Runs on the UI thread after a failed locale change. It closes the fragment's progress dialog,
 * then shows either the shared network error dialog or an OK alert saying the language is
 * unsupported.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.exception.NetworkNotAvailableException;

public class LocaleChangeFailureNotifier implements Runnable
{
    public final LocaleChangeCallback callback;
    public final Exception exception;

    public LocaleChangeFailureNotifier(final LocaleChangeCallback callback, final Exception exception)
    {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run()
    {
        VZControlHelper.dismissDailogIfRunning(callback.clickListener.display.loader.fragment.progressDialog);
        if (exception instanceof NetworkNotAvailableException)
        {
            // The cast relies on NetworkNotAvailableException being a VZException.
            VZControlHelper.showCommonExceptionDialog(callback.clickListener.display.loader.fragment.getActivity(), (VZException) exception, null);
        }
        else
        {
            // Every other failure is reported as an unsupported language. The dialog is stored in
            // the fragment's alertDialog so that onDestroy can close it.
            callback.clickListener.display.loader.fragment.alertDialog = VZControlHelper.showOkDialog(
                    callback.clickListener.display.loader.fragment.getActivity(),
                    callback.clickListener.display.loader.fragment.getString(R.string.alert),
                    callback.clickListener.display.loader.fragment.getString(R.string.error_language_unsupported),
                    null
            );
        }
    }
}
