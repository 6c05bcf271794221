/*
 * Handles the restart button of the app-update prompt: it dismisses the dialog and reloads the
 * app. The cast is safe because AppUpdateRunnable builds this listener only after checking the
 * payload.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZStatus;

public class AppUpdateClickListener implements DialogInterface.OnClickListener {
    public final AppUpdateRunnable runnable;

    public AppUpdateClickListener(AppUpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        VZUtilities.reloadAppFromAnywhere(runnable.handler.activity,(VZStatus) runnable.payload);
    }
}
