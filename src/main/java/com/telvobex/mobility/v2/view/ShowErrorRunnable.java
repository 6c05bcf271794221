/*
 * Shows an error for MultiFactorAuthActivity and is posted to the UI thread. A
 * PasswordChangeRequiredException opens a loading dialog and starts a client logout, handing the
 * exception's response to LogoutCallback. A VZException gets an OK dialog whose message is built
 * from the exception and the client's network manager. Any other exception gets a generic
 * request-failure dialog.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.exception.PasswordChangeRequiredException;
import com.telvobex.mobility.v2.utility.VZUtilities;

/**
 * <p>
 * Task that intends to show error if any during any operation.
 */
public class ShowErrorRunnable implements Runnable {
    public final MultiFactorAuthActivity activity;
    public final Exception exception;

    /**
     * Instantiates a new show error runnable.
     *
     * @param owner     the owner activity
     * @param exception the exception
     */
    public ShowErrorRunnable(MultiFactorAuthActivity owner, Exception exception) {
        this.activity = owner;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (exception instanceof PasswordChangeRequiredException) {
            // The dialog is stored on the activity so that its onDestroy can dismiss it.
            activity.progressDialog = VZControlHelper.showProgressDialog(activity, activity.getString(R.string.alert_loading_app), null);

            PasswordChangeRequiredException error = (PasswordChangeRequiredException) exception;
            // The exception's response object must be a ResponseString for this cast to succeed.
            ResponseString responseString = (ResponseString) error.getResponseObject();
            VZAppContext.getInstance().getClient().logout(new LogoutCallback(this, responseString));
        } else {
            if (exception instanceof VZException) {
                VZException vzException = (VZException) exception;
                // The alert is kept on the activity so onDestroy can dismiss it, the same as the
                // generic alert below.
                activity.alertDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error), VZUtilities.getExceptionMessage(activity, VZAppContext.getInstance().getClient().getNetworkManager(), vzException), null);
            } else {
                activity.alertDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error), activity.getString(R.string.error_request_failure), null);
            }
        }
    }
}
