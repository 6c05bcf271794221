/*
 * Builds a synchronous POST task to collaborations/create; the caller's map is sent as name-value
 * params, the given callback receives the result, and the custom-cookie flag is enabled as in most
 * tasks here.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class WorkspaceCreateCloudTask extends VZCookieAwareCloudTask {

	public WorkspaceCreateCloudTask(VZNetworkManager networkManager,
			HashMap<String, Object> requestMap, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, networkManager);
		setWebAPI("collaborations/create");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}	
	
}
