/*
 * Builds a synchronous POST task to login/mfa2_authenticate that sends the caller's map as
 * name-value params and reports through the given callback; unlike most tasks in this package, it
 * leaves the custom-cookie setting untouched.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class MultiFactorAuthCloudTask extends VZCookieAwareCloudTask {
	
	public MultiFactorAuthCloudTask(VZNetworkManager networkManager,
			HashMap<String, Object> requestMap, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, networkManager);
		setWebAPI("login/mfa2_authenticate");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
	}
	
}
