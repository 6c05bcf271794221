/*
 * Asks the cloud service to hide a file or a directory, sending the client's versioned URL along
 * with the identifiers. The reply goes to a VZDomainLookUpProxyCallback built from the client and
 * this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZHideFileTask extends VZAbstractCancellableTask{
	public TelvobexClient client;
	public VZFile file ;
	
	public VZHideFileTask(TelvobexClient client, VZFile file ) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
	}
	
	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();		
		// A directory is identified by its path and device id, and a file by its file id alone;
		// each request carries only one of these key sets.
		if(file.isDir())
		{
			params.put("fpath",file.getPath());
			params.put("devid",file.getDevice_id());					
		}
		else
		{
			params.put("oid",file.getFile_id());		
		}
		params.put("url",client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.hideVZFile(params, callback)
		.run();
	}

}
