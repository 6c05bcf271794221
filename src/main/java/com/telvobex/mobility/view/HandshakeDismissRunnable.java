/*
 * Runs on the UI thread after a failed handshake, closing the progress dialog and making clickable
 * again the login button that HandshakeRunnable disabled.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class HandshakeDismissRunnable implements Runnable {

	public final HandshakeCallback handshakeCallback;
	
	public HandshakeDismissRunnable(HandshakeCallback handshakeCallback) {
		this.handshakeCallback = handshakeCallback;
	}
	
	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(handshakeCallback.runnable.screen.progressDialog);
        handshakeCallback.runnable.screen.loginButton.setClickable(true);
	}

}
