/*
 * Builds a synchronous POST task to sync/reject, passing the caller's map as name-value params,
 * registering the given callback for the outcome and turning on the custom-cookie flag.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class WorkspaceRejectCloudTask extends VZCookieAwareCloudTask {

	public WorkspaceRejectCloudTask(VZNetworkManager netManager,
			HashMap<String, Object> map, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, netManager);
		setWebAPI("sync/reject");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(map);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
	
}
