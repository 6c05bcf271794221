/*
 * Collects the request parameters for a collaboration lookup on one file: the device id, share
 * path, file path and versioned URL. It passes them to the cloud service's collaboration task and
 * runs that task at once, with a domain look-up proxy callback that wraps the client and this
 * task.
 */
package com.telvobex.mobility.v1.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.tasks.VZDomainLookUpProxyCallback;

import java.util.HashMap;

public class VZGetWorkspacesTask extends VZAbstractTask {

	public TelvobexClient client;
	public VZFile file;

	public VZGetWorkspacesTask(TelvobexClient client, VZFile file) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
	}

	@Override
	public void run() {

		HashMap<String, Object> params = new HashMap<String, Object>();

		// Send the deviceId if it's not the VaultRoot
		if (!file.isRootDir()) {
			params.put("devid", file.getDeviceInfo().getId());
		}

		// The share path falls back in order: the parent workspace's path, then the file's own
		// workspace path, then an empty string when the file has neither.
		params.put("shrpt", (file.getParentWorkspace() != null ? file.getParentWorkspace()
				.getSharePath() : (file.getWorkspace() != null ? file.getWorkspace().getSharePath() : "")));
		params.put("fpath", file.getPath());
		params.put("url", client.getVersionedUrl());

		client.getCloudService().getCollaborationTask(params,
				new VZDomainLookUpProxyCallback(client, this)).run();

	}

}
