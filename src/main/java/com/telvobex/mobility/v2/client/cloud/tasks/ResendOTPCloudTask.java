/*
 * Builds a synchronous POST task to login/resend_otp; the caller's map becomes the name-value
 * params, the callback receives the outcome, and the custom-cookie flag is switched on, which the
 * multi-factor task here does not do.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class ResendOTPCloudTask extends VZCookieAwareCloudTask {
	
	public ResendOTPCloudTask(VZNetworkManager networkManager,
			HashMap<String, Object> requestMap, AsyncCallback callback) {
		super(VZAbstractTaskType.SYNC_OP, networkManager);
		setWebAPI("login/resend_otp");
		setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
		setNameValueParams(requestMap);
		addAsyncCallback(callback);
		setSetCustomCookie(true);
	}
	
	
}
