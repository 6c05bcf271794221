/*
 * Callback for a dialog click that receives the dialog, whether the yes button was pressed and a
 * response string.
 */
package com.telvobex.mobility.v2.view;

import android.app.AlertDialog;

public interface VZOnClickListener {

    public void onClick(AlertDialog dailog, boolean isYesButtonClick, String responseString);
}
