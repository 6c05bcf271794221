/*
 * Builds and shows the credential dialog for a folder that needs passthrough authentication; it
 * must run on the UI thread, which displayPassthroughAuthenticationDialog arranges. The inflated
 * layout supplies the username and password fields, which SubmitAuthClickListener reads when OK is
 * pressed. Cancel goes to CancelAuthClickListener. The shown dialog is stored as the owner's
 * mAlertDialog, which both buttons close.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class PassthroughAuthDialogRunnable implements Runnable {

	public final AbstractVZFileFragment owner;
	public final Activity activity;
	/**
	 * The directory that needs credentials; SubmitAuthClickListener sends the entered credentials
	 * for it.
	 */
	public final VZFile file;

	public PassthroughAuthDialogRunnable(AbstractVZFileFragment owner, Activity activity, VZFile file) {
		this.owner = owner;
		this.activity = activity;
		this.file = file;
	}

	@Override
	public void run() {

		AlertDialog.Builder alertDialogBuilder = VZControlHelper.getAlertDialogBuilder(this.activity);

		alertDialogBuilder.setTitle(owner.getString(R.string.authenticate));
		LinearLayout linearLayout = (LinearLayout) this.activity.getLayoutInflater().inflate(R.layout.authentication_dialog_layout, null);

		final EditText userName = (EditText) linearLayout.findViewById(R.id.username);
		final EditText password = (EditText) linearLayout.findViewById(R.id.password);

		alertDialogBuilder.setNegativeButton(owner.getString(R.string.cancel), new CancelAuthClickListener(this));

		alertDialogBuilder.setPositiveButton(owner.getString(R.string.ok), new SubmitAuthClickListener(this, userName, password));

		alertDialogBuilder.setView(linearLayout);
		owner.mAlertDialog = alertDialogBuilder.show();
	}
}
