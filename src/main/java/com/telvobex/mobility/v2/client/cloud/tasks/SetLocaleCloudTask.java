/*
 * Builds a synchronous POST task to setlocale, handing the caller's map to the base class as
 * name-value params, registering the given callback for the result and enabling the custom-cookie
 * flag.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class SetLocaleCloudTask extends VZCookieAwareCloudTask{

	public SetLocaleCloudTask(VZNetworkManager netManager,
			HashMap<String, Object> map, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, netManager);
		setWebAPI("setlocale");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(map);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
}
