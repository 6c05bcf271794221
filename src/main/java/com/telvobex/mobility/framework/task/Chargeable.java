package com.telvobex.mobility.framework.task;

/**
 * Defines API to keep track of bytes consumed/charged by the task.
 *
 */
public interface Chargeable {
	
	/**
	 * Records bytes consumed by the task; getTotalChargedBytes returns the total.
	 */
	public void chargedBytes(long bytes);

	long getTotalChargedBytes();

}
