/*
 * Abstract base for this package's cloud tasks; it adds nothing to its parent and only forwards
 * the task type and network manager.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;

public abstract class VZCookieAwareCloudTask extends VZAbstractCloudTask {


	public VZCookieAwareCloudTask(VZAbstractTaskType type, VZNetworkManager networkManager) {
		super(type, networkManager);
	}

}
