/*
 * Fetches collaboration data for a file's workspace from the cloud service. run() chooses a
 * workspace id and sends it with the file's virtual path and the client's versioned URL. The reply
 * goes to a VZDomainLookUpProxyCallback built from the client and this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZGetWorkspacesTask extends VZAbstractTask {
	
	public VZFile file ;
	public TelvobexClient client;

	public VZGetWorkspacesTask(TelvobexClient client, VZFile file) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The parent workspace takes precedence over the file's own workspace; if neither is set,
		// an empty id is still sent under "collaboration_id".
		String workspaceId = "";
		if(file.getParentWorkspace() != null) {
			workspaceId = file.getParentWorkspace().getWorkspaceId();
		} else if(file.getWorkspace() != null) {
			workspaceId = file.getWorkspace().getWorkspaceId();
		}
		params.put("collaboration_id", workspaceId);
		params.put("vpth", file.getVirtualPath());
		params.put("url", client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.getCollaborationTask(params, callback)
		.run();
	}
}
