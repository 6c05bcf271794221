/*
 * Handles the end of the logout that ShowErrorRunnable starts for a
 * PasswordChangeRequiredException. Whether the logout succeeds or fails, it posts a
 * LogoutCompletedRunnable, built from this callback, to the owning activity's UI thread, so both
 * outcomes take the same follow-up path.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.task.AsyncCallback;

import unnamed.LogoutCompletedRunnable;

/**
 * AsyncCallback for the logout started when a password change is required.
 *
 * @see com.telvobex.mobility.v2.view.ShowErrorRunnable
 */
public class LogoutCallback implements AsyncCallback {
    public final ShowErrorRunnable showErrorRunnable;
    /**
     * The response taken from the exception, held here so that code given this callback can read
     * it.
     */
    public final ResponseString responseObject;

    public LogoutCallback(ShowErrorRunnable showErrorRunnable, ResponseString responseObject) {
        this.showErrorRunnable = showErrorRunnable;
        this.responseObject = responseObject;
    }

    @Override
    public void onFailure(Exception exception) {
        // The failure is not shown here; it takes the same path as success.
        showErrorRunnable.activity.runOnUiThread(new LogoutCompletedRunnable(this));
    }

    @Override
    public void onSuccess(Object object) {
        showErrorRunnable.activity.runOnUiThread(new LogoutCompletedRunnable(this));
    }
}
