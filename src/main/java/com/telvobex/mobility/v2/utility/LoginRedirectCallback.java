/*
 * Holds the progress dialog, activity and status of an app reload. From whichever thread reports
 * the result, it posts a SuccessLoginRedirect or a FailureLoginRedirect to the activity's UI
 * thread. Both runnables dismiss the dialog and open the login screen, so the outcome only decides
 * which of the two runs.
 */
package com.telvobex.mobility.v2.utility;

import android.app.Activity;
import android.app.ProgressDialog;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.view.VZStatus;

public class LoginRedirectCallback implements AsyncCallback
{
	public final ProgressDialog dialog;
	public final Activity activity;
	public final VZStatus status;

	public  LoginRedirectCallback(ProgressDialog dialog, Activity activity, VZStatus status)
	{
		this.dialog = dialog;
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void onFailure(Exception exception)
	{
		FailureLoginRedirect failureRunnable = new FailureLoginRedirect(this);
		activity.runOnUiThread(failureRunnable);
	}

	@Override
	public void onSuccess(Object obj)
	{
		SuccessLoginRedirect successRunnable = new SuccessLoginRedirect(this);
		activity.runOnUiThread(successRunnable);
	}

}
