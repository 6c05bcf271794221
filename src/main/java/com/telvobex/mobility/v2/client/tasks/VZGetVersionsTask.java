/*
 * Fetches all versions of one file from the cloud service. run() sends the file id, the file's
 * delete status as "tsh", the showHidden flag and the client's versioned URL, with the numeric
 * values converted by String.valueOf. The reply goes to a VZDomainLookUpProxyCallback built from
 * the client and this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZGetVersionsTask extends VZAbstractTask {
	/** The client. */
	public TelvobexClient client;

	/** The file. */
	public VZFile file;

	/** Whether hidden versions are shown. */
	public int showHidden;

	public VZGetVersionsTask(TelvobexClient client, VZFile file, int showHidden) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.showHidden = showHidden;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("oid", file.getFile_id());
		params.put("tsh", String.valueOf(file.getDelete_status()));
		params.put("showhidden", String.valueOf(showHidden));
		params.put("url", client.getVersionedUrl());

		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		client.getCloudService()
		.getAllVersions(params,callback)
		.run();
	}
}
