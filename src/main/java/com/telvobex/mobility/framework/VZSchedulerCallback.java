/*
 * Receives each newly submitted task and the updated task count.
 */
package com.telvobex.mobility.framework;

import com.telvobex.mobility.framework.task.VZAbstractTask;

public interface VZSchedulerCallback {
	abstract void newTaskSubmitted(VZAbstractTask task);
	abstract void taskCountChanged(int count);
}
