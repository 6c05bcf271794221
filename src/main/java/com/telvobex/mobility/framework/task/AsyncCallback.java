/*
 * Carries a task's outcome: a result object on success, or an exception on failure.
 */
package com.telvobex.mobility.framework.task;

public interface AsyncCallback {

	public void onSuccess(Object object);
	
	public void onFailure(Exception exception);

}
