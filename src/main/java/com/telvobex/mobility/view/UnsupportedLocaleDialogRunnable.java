/*
 * Shows the unsupported-language continue dialog after a failed locale change, reaching the screen
 * through LocaleSetCallback, HandshakeCallback and HandshakeRunnable. The dialog is kept in the
 * screen's alertDialog so HandshakeRunnable and onDestroy can dismiss it.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class UnsupportedLocaleDialogRunnable implements Runnable {

	public final LocaleSetCallback localeCallback;
	
	public UnsupportedLocaleDialogRunnable(LocaleSetCallback localeCallback) {
		this.localeCallback = localeCallback;
	}
	
	@Override
	public void run() {

		localeCallback.handshakeCallback.runnable.screen.alertDialog = VZControlHelper.showContinueDialog(
                localeCallback.handshakeCallback.runnable.screen,
                localeCallback.handshakeCallback.runnable.screen.getString(R.string.alert),
                localeCallback.handshakeCallback.runnable.screen.getString(R.string.error_language_unsupported),
                new UnsupportedLocaleContinueListener(this));
				
	}
}
