/*
 * Closes the credentials dialog and publishes the parent item as removed, so observers treat the
 * folder as unavailable.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class CancelAuthenticationListener implements DialogInterface.OnClickListener {

    public final AuthenticationDialogRunnable dialogRunnable;

    public CancelAuthenticationListener(AuthenticationDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VZControlHelper.dismissAlertIfRunning(dialogRunnable.fragment.alertDialog);
        dialogRunnable.fragment.notifyParentItemRemoved();
    }
}
