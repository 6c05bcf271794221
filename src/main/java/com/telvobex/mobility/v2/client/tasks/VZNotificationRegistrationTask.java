/*
 * Sends a notification registration id, under "regid", together with the client's versioned URL to
 * the cloud service. The reply goes to a VZDomainLookUpProxyCallback built from the client and
 * this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

/**
 * The Class VZNotificationRegistrationTask.
 */
public class VZNotificationRegistrationTask  extends VZAbstractTask{
	
	/**
	 * Sent exactly as given; nothing here checks it for null or empty.
	 */
	public String regId;
	
	public TelvobexClient client;
	
	/**
	 * Instantiates a new vZ notification registration task.
	 */
	public VZNotificationRegistrationTask(TelvobexClient client, String regId) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.regId = regId;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("regid", regId);
		params.put("url", client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.sendNotificationRegIdToVaultBackend(params, callback)
		.run();
	}
	
}
