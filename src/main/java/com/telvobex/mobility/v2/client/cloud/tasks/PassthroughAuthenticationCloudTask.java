/*
 * Builds a synchronous POST task to passthrough_add_credentials, passing the caller's map
 * unchanged as name-value params, registering the callback for the result and enabling the
 * custom-cookie flag like most tasks in this package.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class PassthroughAuthenticationCloudTask extends VZCookieAwareCloudTask {

	public PassthroughAuthenticationCloudTask(VZNetworkManager netManager,
			HashMap<String, Object> map, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, netManager);
		setWebAPI("passthrough_add_credentials");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(map);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
}
