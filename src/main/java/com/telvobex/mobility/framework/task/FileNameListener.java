/*
 * Notified with the name of the file a syncing task is working on.
 */
package com.telvobex.mobility.framework.task;

public interface FileNameListener {
	
	public void fileNameUnderSync(String fileName);
}
