/*
 * Runs on the UI thread after a successful reload. It dismisses the callback's progress dialog,
 * then opens the login screen with the callback's activity and status.
 */
package com.telvobex.mobility.v2.utility;

public class SuccessLoginRedirect implements Runnable {
    public final LoginRedirectCallback callback;

    public SuccessLoginRedirect(LoginRedirectCallback loginRedirectCallback) {
        callback = loginRedirectCallback;
    }

    @Override
    public void run() {
        callback.dialog.dismiss();
        VZUtilities.navigateToLoginScreen(callback.activity, callback.status);
    }
}
