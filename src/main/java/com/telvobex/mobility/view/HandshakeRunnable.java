/*
 * Starts a handshake with one server address on the UI thread. It closes any open progress or
 * alert dialog, blocks the login button, and launches the client's handshake with
 * HandshakeCallback and HandshakeCancelCallback. It then shows a connecting dialog whose cancel is
 * tied to the returned task. Those callbacks read the public fields back to reach the screen and
 * the final callback.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class HandshakeRunnable implements Runnable {

	public final LoginScreen screen;
	public final String url;
	public final AsyncCallback callback;
	
	public HandshakeRunnable(LoginScreen screen, String url, AsyncCallback callback) {
		this.screen = screen;
		this.url = url;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(screen.progressDialog);
		VZControlHelper.dismissAlertIfRunning(screen.alertDialog);
        screen.loginButton.setClickable(false);
        final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().handshake(url,
        		new HandshakeCallback(this), new HandshakeCancelCallback(this));
        // Cancelling the progress dialog cancels the handshake task
        screen.progressDialog = VZControlHelper
        		.showProgressDialog(screen.context,
        				screen.getString(R.string.alert_connecting_to_server),
        				new HandshakeProgressCancelListener(this,task));
	}

}
