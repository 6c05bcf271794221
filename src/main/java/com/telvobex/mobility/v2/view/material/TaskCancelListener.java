/*
 * Cancels a running locale-change task when its progress dialog is cancelled. A null task is
 * skipped, and any exception from cancel is printed rather than thrown.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;

public class TaskCancelListener implements DialogInterface.OnCancelListener {

	public final VZAbstractCancellableTask task;
	public TaskCancelListener(LanguageSelectionListener selectionListener, VZAbstractCancellableTask task) {
		this.task = task;
	}	
	
	public void onCancel(DialogInterface dialog) {
		try {
			if (this.task != null) {
				this.task.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
