/*
 * Dialog button listener that finishes the activity held by the given InitCallback, whichever
 * button of the dialog is clicked.
 */
package com.telvobex.mobility;

import android.content.DialogInterface;

public class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final InitCallback callback; // the callback that showed the dialog

    public FinishOnClickListener(InitCallback initCallback) {
        this.callback = initCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.activity.finish();
    }
}
