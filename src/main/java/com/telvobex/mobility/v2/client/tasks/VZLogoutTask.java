/*
 * Sends a logout request with the client's versioned URL and gives the result directly to this
 * task's own callback, without the VZDomainLookUpProxyCallback wrapper that several other tasks
 * use.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

public class VZLogoutTask extends VZAbstractTask{
	public TelvobexClient client;

	public VZLogoutTask(TelvobexClient client) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", client.getVersionedUrl());

		client.getCloudService().logout(params,mAsyncCallback).run();		
	}
}
