/*
 * Builds a synchronous POST task to all/unshare, sending the caller's map as name-value params,
 * registering the callback and enabling the custom-cookie flag; it does no checking of the map's
 * contents.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class UnshareAllCloudTask extends VZCookieAwareCloudTask {

	public UnshareAllCloudTask(VZNetworkManager netManager, HashMap<String, Object> requestMap,
			AsyncCallback callback) {

		super(VZAbstractTaskType.SYNC_OP, netManager);

		setWebAPI("all/unshare");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
}
