/*
 * Builds and shows the credentials dialog on the UI thread and stores it in the fragment's
 * alertDialog, so the listeners can dismiss it later. Cancel goes to CancelAuthenticationListener,
 * which publishes the parent item as removed. The OK button gets LoginButtonListener, which checks
 * the input and starts the fragment's passthrough authentication for the file.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class AuthenticationDialogRunnable implements Runnable {
    public final AbstractVaultFragment fragment;
    public final Activity activity;
    public final VZFile file;

    public AuthenticationDialogRunnable(AbstractVaultFragment fragment, Activity activity, VZFile file) {
        this.fragment = fragment;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        final AlertDialog.Builder alertDialogBuilder = VZControlHelper.getAlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(fragment.getString(R.string.authenticate));
        // Inflated without a parent because the dialog supplies the container through setView.
        final LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.authentication_dialog_layout, null);
        final EditText usernameField = (EditText) linearLayout.findViewById(R.id.username);
        final EditText passwordField = (EditText) linearLayout.findViewById(R.id.password);
        alertDialogBuilder.setNegativeButton(fragment.getString(R.string.cancel), new CancelAuthenticationListener(this));
        // Declared here only so the button exists; its real handler is attached below.
        alertDialogBuilder.setPositiveButton(fragment.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setView(linearLayout);
        fragment.alertDialog = alertDialogBuilder.create();
        // Neither the back button nor a touch outside closes the dialog, so it ends only through
        // Cancel or a valid login.
        fragment.alertDialog.setCancelable(false);
        fragment.alertDialog.setCanceledOnTouchOutside(false);
        fragment.alertDialog.show();
        // Set after show() so the dialog stays open when the input is invalid
        fragment.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginButtonListener(this, usernameField, passwordField));
    }
}
