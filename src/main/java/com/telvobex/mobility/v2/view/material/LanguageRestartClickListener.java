/*
 * Handles the restart button of the language prompt. It applies the Locale carried as the VZStatus
 * extra, dismisses the dialog and reloads the app. If the extra is not a Locale, the cast throws a
 * ClassCastException.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Locale;

public class LanguageRestartClickListener implements DialogInterface.OnClickListener {

    public final LanguageRestartRunnable runnable;

    public LanguageRestartClickListener(LanguageRestartRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
        // With no UI manager the locale step is skipped, and the dialog is still dismissed and the
        // app reloaded.
        if (uiManager != null) {
            LocaleManager lm = uiManager.getLocaleManager();
            lm.setLocale((Locale) ((VZStatus) runnable.payload).getExtra(), runnable.handler.activity);
        }
        dialog.dismiss();
        VZUtilities.reloadAppFromAnywhere(runnable.handler.activity,(VZStatus) runnable.payload);
    }
}
