/*
 * Removes an existing link share through the cloud service, identifying it only by its share id
 * and sending the client's versioned URL with it. The reply goes to a VZDomainLookUpProxyCallback
 * built from the client and this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.LinkShare;

import java.util.HashMap;

/**
 * @class VZLinkUnshareTask
 *
 */
public class VZLinkUnshareTask extends VZAbstractCancellableTask{
	
	/** The client. */
	public TelvobexClient client;
	
	/**
	 * Only the share id is read from it, and it must be non-null by the time run() is called.
	 */
	public LinkShare share;
	
	/**
	 * Instantiates a new vZ link unshare task.
	 */
	public VZLinkUnshareTask(TelvobexClient client, LinkShare share) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.share = share;
	}

	@Override
	public void run() {		
		HashMap<String, Object> params = new HashMap<String, Object>();		
		params.put("shrid", share.getShare_id());
		params.put("url",client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.linkUnshare(params, callback)
		.run();
	}
}
