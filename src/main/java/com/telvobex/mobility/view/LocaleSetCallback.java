/*
 * Continues after the client tries to set the selected locale on the server. Success proceeds to
 * login with the handshake's original callback; failure shows the unsupported-language dialog on
 * the UI thread.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.framework.task.AsyncCallback;

public class LocaleSetCallback implements AsyncCallback {

	public final HandshakeCallback handshakeCallback;
	
	public LocaleSetCallback(HandshakeCallback handshakeCallback) {
		this.handshakeCallback = handshakeCallback;
	}
	
	@Override
	public void onFailure(Exception e) {
		handshakeCallback.runnable.screen.runOnUiThread(new UnsupportedLocaleDialogRunnable(this));
	}

	@Override
	public void onSuccess(Object obj) {
		handshakeCallback.runnable.screen.performLogin(handshakeCallback.runnable.callback);
	}
}
