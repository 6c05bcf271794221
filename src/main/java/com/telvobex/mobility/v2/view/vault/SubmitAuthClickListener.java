/*
 * OK button of the passthrough credential dialog. It closes the dialog, then sends the username
 * and password for the dialog's folder through the owner's passthroughAuthentication. If a field
 * is empty it shows a toast naming it instead, checking the username first.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class SubmitAuthClickListener implements DialogInterface.OnClickListener {

	public final PassthroughAuthDialogRunnable dialog;
	public final EditText usernameField;
	public final EditText passwordField;

	public SubmitAuthClickListener(PassthroughAuthDialogRunnable dialog, EditText usernameField, EditText passwordField) {
		this.dialog = dialog;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		VZControlHelper.dismissAlertIfRunning(this.dialog.owner.mAlertDialog);
		// After trimming, a username of only spaces counts as empty.
		String username = usernameField.getText().toString().trim();
		// Only the username is trimmed; the password is sent exactly as typed.
		String password = passwordField.getText().toString();
		// Nothing is sent when a field is empty, and the dialog has already been closed above.
		if (VZStringUtils.isNullOrEmpty(username)) {
			VZUtilities.showToast(this.dialog.owner.getActivity(), R.string.enter_username_or_email_id);
		} else if (VZStringUtils.isNullOrEmpty(password)) {
			VZUtilities.showToast(this.dialog.owner.getActivity(), R.string.enter_password);
		} else {
			this.dialog.owner.passthroughAuthentication(this.dialog.file, username, password);
		}

	}
}
