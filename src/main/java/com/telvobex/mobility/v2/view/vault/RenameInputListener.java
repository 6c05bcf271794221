/*
 * Receives the text from the rename dialog. Input that passes file name validation closes the
 * dialog, gets the suffix appended and goes to renameFile with a RenameCallback. Cancelling does
 * nothing.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;

import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class RenameInputListener implements InputTextListener {

	public final Activity activity;
	/**
	 * Empty for folders, and a dot plus the extension for files, so the user edits only the base
	 * name.
	 */
	public final String suffix;
	public final VZFile file;
	public final AsyncCallback callback;
	public final AbstractVZFileFragment owner;

	public RenameInputListener(AbstractVZFileFragment owner, Activity activity, String suffix, VZFile file, AsyncCallback callback) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.suffix = suffix;
		this.file = file;
		this.callback = callback;
	}

	@Override
	public void onInputTextCancelled() {

	}

	@Override
	public void onInputTextEntered(String value) {
		if (VZUtilities.validateFileNameInput(this.activity, value)) {

			VZControlHelper.dismissAlertIfRunning(owner.mAlertDialog);

			final String updatedFileName = value + suffix;

			owner.renameFile(file, updatedFileName, new RenameCallback(this, updatedFileName));
		}
	}
}
