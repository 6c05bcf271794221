/*
 * Fetches policies from the cloud service with the client's versioned URL and passes the reply to
 * a VZDomainLookUpProxyCallback for this task. When the network manager reports that it is
 * offline, the task fails at once with a plain VZException and sends nothing.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

/**
 * The Class VZPoliciesTask.
 */
public class VZPoliciesTask extends VZAbstractTask {
	/** The client. */
	public TelvobexClient client;
	
	/**
	 * Instantiates a new vZ policies task.
	 * 
	 * @param client
	 *            the client
	 */
	public VZPoliciesTask(TelvobexClient client) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
	}
	
	@Override
	public void run() {
		// Connectivity is checked when run() is called, not at construction, so a task built while
		// offline can still succeed if it runs after the device is back online.
		if(!client.getNetworkManager().isOnline()) {
			getAsyncCallback().onFailure(new VZException());
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("url", client.getVersionedUrl());
			AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
			
			client.getCloudService().getPolicies(params, callback).run();
		}
	}

}
