/*
 * Sends pass-through credentials for a path on a device to the cloud service, identifying the
 * target by the device id and the path. The reply goes to a VZDomainLookUpProxyCallback built from
 * the client and this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZPassthroughAuthenticationTask extends VZAbstractCancellableTask {
	public TelvobexClient client;
	public String user, password;
	public VZFile file ;

	public VZPassthroughAuthenticationTask(TelvobexClient client, VZFile file, String user, String password ) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.user = user;
		this.password = password;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();		
		
		// The user and password are put as given; HashMap accepts nulls, so no check happens here.
		params.put("passthrough_user", user);
		params.put("passthrough_password", password);
		// The device id comes from the file's DeviceInfo object, so the file must carry one when
		// run() is called.
		params.put("devid", file.getDeviceInfo().getId());
		params.put("fpath", file.getPath());
		params.put("url",client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.passthroughAuthenticate(params, callback)
		.run();
		
	}

}
