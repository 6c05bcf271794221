/*
 * Handles the server's reply to a handshake and decides how login continues. A VZSettings reply
 * loads the library for those settings and points the client at the screen's normalised url. If
 * the server lists the selected locale, that locale is set remotely and LocaleSetCallback
 * continues. Otherwise a non-default locale raises a warning dialog, while the default locale logs
 * in directly. Failures close the progress dialog and go to the callback the handshake was started
 * with.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.utility.VZUtilities;

public class HandshakeCallback implements AsyncCallback {
	
	public final HandshakeRunnable runnable;
	
	public HandshakeCallback(HandshakeRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onFailure(Exception e) {
		runnable.screen.runOnUiThread(new HandshakeDismissRunnable(this));
		runnable.callback.onFailure(e);
	}

	@Override
	public void onSuccess(Object obj) {
		if(obj instanceof VZSettings){
            VZSettings settings = (VZSettings) obj;
            
            // Stays false when the server sends no locale map, which sends any non-default locale
            // to the legacy warning dialog.
            boolean shouldSetNonDefaultLocale = false;
            if (settings.getServerSupportedLocales() != null) {
            	shouldSetNonDefaultLocale = settings.getServerSupportedLocales().containsKey(runnable.screen.selectedLocale);
            }
            VZAppContext.getInstance().loadLibraryWithRequiredVersion(settings);
            VZAppContext.getInstance().getClient().setUrl(VZUtilities.normalisedUrl
            		(runnable.screen.url));
            if (shouldSetNonDefaultLocale) {
            	VZAppContext.getInstance().getClient().setLocale(runnable.screen.selectedLocale,
            			new LocaleSetCallback(this));
            } else {
            	//check whether selected locale is not the product default locale
            	if(!runnable.screen.selectedLocale.equals(LocaleManager.mProductDefault)) {
            		runnable.screen.runOnUiThread(new LegacyLocaleDialogRunnable(this,settings));
            		return;
            	}
            	runnable.screen.performLogin(runnable.callback);
	        }   
		}
	}

}
