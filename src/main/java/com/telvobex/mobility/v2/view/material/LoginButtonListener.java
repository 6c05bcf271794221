package com.telvobex.mobility.v2.view.material;

import android.view.View;
import android.widget.EditText;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

/**
 * Handles the OK button of the credentials dialog. Invalid input shows a toast and leaves the
 * dialog open. Valid input closes the dialog and starts the fragment's passthrough authentication,
 * which shows a progress dialog and reloads the folder on success.
 */
public class LoginButtonListener implements View.OnClickListener {

    public final AuthenticationDialogRunnable dialogRunnable;
    public final EditText usernameField;
    public final EditText passwordField;

    public LoginButtonListener(AuthenticationDialogRunnable dialogRunnable, EditText usernameField, EditText passwordField) {
        this.dialogRunnable = dialogRunnable;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed; the password is sent exactly as typed. The username is
        // checked before the password, and only one toast shows.
        String username = usernameField.getText().toString().trim();
        // A username of only spaces becomes "" after the trim and is rejected, while a password of
        // spaces is accepted.
        String password = passwordField.getText().toString();
        if (VZStringUtils.isNullOrEmpty(username)) {
            VZUtilities.showToast(dialogRunnable.fragment.getActivity(), R.string.enter_username_or_email_id);
        } else if (VZStringUtils.isNullOrEmpty(password)) {
            VZUtilities.showToast(dialogRunnable.fragment.getActivity(), R.string.enter_password);
        } else {
            // The credentials dialog is closed before authentication starts, so the progress
            // dialog replaces it.
            VZControlHelper.dismissAlertIfRunning(dialogRunnable.fragment.alertDialog);
            dialogRunnable.fragment.passthroughAuthentication(dialogRunnable.file, username, password);
        }
    }
}
