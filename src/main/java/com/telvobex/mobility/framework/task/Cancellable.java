package com.telvobex.mobility.framework.task;

/**
 * Defines a contract for tasks that can be cancelled.
 *
 */
public interface Cancellable {

	/**
	 * Cancel the task; isCancelled reports whether that happened.
	 */
	public void cancel();

	public boolean isCancelled();

}
