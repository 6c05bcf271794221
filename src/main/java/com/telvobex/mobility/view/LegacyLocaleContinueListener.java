/*
 * Handles the continue button of the dialog shown when the server does not list the selected
 * locale. It falls back to the product default locale and applies it through the locale manager
 * when one exists. It then logs in with the handshake's original callback. The screen field is
 * changed first, so both setLocale and buildAuthData inside performLogin use the default.
 */
package com.telvobex.mobility.view;

import android.content.DialogInterface;

import com.telvobex.mobility.VZAppContext;

public class LegacyLocaleContinueListener implements DialogInterface.OnClickListener {

	public final LegacyLocaleDialogRunnable dialogRunnable;
	
	public LegacyLocaleContinueListener(LegacyLocaleDialogRunnable dialogRunnable) {
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialogRunnable.handshakeCallback.runnable.screen.selectedLocale =
    			LocaleManager.mProductDefault;

    	VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
    	if(uiManager != null)
    	{
    		LocaleManager localeManager = uiManager.getLocaleManager();
    		if(localeManager != null)
    			localeManager.setLocale(dialogRunnable.handshakeCallback
    					.runnable.screen.selectedLocale, dialogRunnable.handshakeCallback.runnable.screen);
    	}
    	
    	dialogRunnable.handshakeCallback.runnable.
    	screen.performLogin(dialogRunnable.handshakeCallback.runnable.callback);
	}
}
