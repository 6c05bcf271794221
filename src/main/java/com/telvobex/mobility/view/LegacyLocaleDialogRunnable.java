/*
 * Shows, on the UI thread, a continue dialog warning that the selected language is unsupported.
 * The dialog is stored in the screen's alertDialog so that a later handshake or onDestroy can
 * close it.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class LegacyLocaleDialogRunnable implements Runnable{

	public final HandshakeCallback handshakeCallback;
	public final VZSettings settings;
	
	public LegacyLocaleDialogRunnable(HandshakeCallback handshakeCallback,VZSettings settings) {
		this.handshakeCallback = handshakeCallback;
		this.settings = settings;
	}

	@Override
	public void run() {
		String message = handshakeCallback.runnable.screen.getString(R.string.error_language_unsupported);

	    // A server whose API version is below 2, for example version 1, gets the legacy-client
	    // wording instead of the general one.
	    if(settings.getApiVersion()<2)
	    {
	    	message = handshakeCallback.runnable.screen.getString(R.string.error_legacy_client_language_unsupported);
	    }
	     
		handshakeCallback.runnable.screen.alertDialog = VZControlHelper.showContinueDialog(
				handshakeCallback.runnable.screen,
                handshakeCallback.runnable.screen.getString(R.string.alert),
                message,
                new LegacyLocaleContinueListener(this));
	}
}
