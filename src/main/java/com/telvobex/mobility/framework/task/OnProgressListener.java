package com.telvobex.mobility.framework.task;

/**
 * Should be implemented by listeners to get the progress of a syncable task.
 *
 */
public interface OnProgressListener {

	/**
	 * step names the phase; currentProgress is measured against totalProgress.
	 */
	public void onProgress(int step, double currentProgress, double totalProgress);
	
}
