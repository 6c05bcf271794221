/*
 * Builds a synchronous POST task whose endpoint path carries an object id taken from the request
 * map; the rest of the map goes as params, with the custom-cookie flag on.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class RenameFileCloudTask extends VZCookieAwareCloudTask {

	public RenameFileCloudTask(VZNetworkManager networkManager, HashMap<String, Object> requestMap,
			AsyncCallback callback) {

		super(VZAbstractTaskType.SYNC_OP, networkManager);

		// Removing "input" changes the caller's map and keeps the id out of the params; a missing
		// key makes toString throw. For example, input "a1" gives the path alias/a1.
		String objectId = requestMap.remove("input").toString();
		setWebAPI(String.format("alias/%1$s", objectId));
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
}
