/*
 * Builds a synchronous POST task to notifications/register that sends the caller's map as
 * name-value params, reports its outcome through the given callback and turns on the custom-cookie
 * flag with setSetCustomCookie(true).
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class NotificationRegistrationToVaultCloudTask extends VZCookieAwareCloudTask {

	public NotificationRegistrationToVaultCloudTask(VZNetworkManager networkManager,
			HashMap<String, Object> requestMap, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, networkManager);
		setWebAPI("notifications/register");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}	
}
