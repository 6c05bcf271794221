/*
 * Requests link shares from the cloud service, passing the client's versioned URL as the only
 * parameter. The reply goes to a VZDomainLookUpProxyCallback built from the client and this task,
 * not directly to this task's own callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.LinkShare;

import java.util.HashMap;

public class VZGetLinkSharesTask extends VZAbstractTask {
	public TelvobexClient client;

	public VZGetLinkSharesTask(TelvobexClient client, LinkShare linkShare) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", client.getVersionedUrl());
		AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);

		client.getCloudService().getLinkSharesTask(params, callback).run();
	}

}
