/*
 * Handles the continue button of the dialog shown when setting the locale on the server failed. It
 * resets the screen's selected locale to the product default. It applies that locale through the
 * locale manager when both the UI manager and the locale manager exist. Then it logs in with the
 * callback the handshake was started with, so the login request carries the default locale.
 */
package com.telvobex.mobility.view;

import android.content.DialogInterface;

import com.telvobex.mobility.VZAppContext;

public class UnsupportedLocaleContinueListener implements DialogInterface.OnClickListener {

	public final UnsupportedLocaleDialogRunnable dialogRunnable;
	
	public UnsupportedLocaleContinueListener(UnsupportedLocaleDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogRunnable.localeCallback.handshakeCallback.runnable.screen.selectedLocale =
    			LocaleManager.mProductDefault;

    	VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
    	if(uiManager != null)
    	{
    		LocaleManager localeManager = uiManager.getLocaleManager();
    		if(localeManager != null)
    			localeManager.setLocale(dialogRunnable.localeCallback.handshakeCallback
    					.runnable.screen.selectedLocale, dialogRunnable.localeCallback.handshakeCallback.runnable.screen);
    	}
    	
    	dialogRunnable.localeCallback.handshakeCallback.runnable.
    	screen.performLogin(dialogRunnable.localeCallback.handshakeCallback.runnable.callback);
	}

}
