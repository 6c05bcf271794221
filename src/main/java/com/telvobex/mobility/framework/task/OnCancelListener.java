/*
 * Callback with no arguments that a task runs when it is cancelled.
 */
package com.telvobex.mobility.framework.task;

public interface OnCancelListener {

	public void onCancel();
}
