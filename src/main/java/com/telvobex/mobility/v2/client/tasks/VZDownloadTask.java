/*
 * Downloads a file's content to a local path through the cloud service's download task. The inner
 * task gets a domain lookup proxy as its callback, plus this task's cancel and progress listeners,
 * so the caller sees its events. The inner task is kept in cloudTask so that cancel can stop it.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.cloud.tasks.DownloadCloudTask;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZDownloadTask extends VZAbstractSyncableCancellableTask {
	
	public String localPath;
	public VZFile file;
	public int version;
	/**
	 * Null until run. A cancel before run fails inside the try, where the error is printed, and
	 * this task still cancels itself.
	 */
	public DownloadCloudTask cloudTask = null;
	public TelvobexClient client;

	public VZDownloadTask(TelvobexClient client, VZFile file, String localPath, int version) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.localPath = localPath;
		this.version = version;
	}

	@Override
	public void cancel() {
		try
		{
			cloudTask.cancel();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		super.cancel();
	}
	
	@Override
	public void run() {
		
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		
		parameters.put("id", file.getFile_id());
		parameters.put("local", localPath);
		parameters.put("size", file.getSize());
		// A version is sent only when positive. Zero or -1, as passed by the decrypted download,
		// leaves the field out.
		if(version > 0)
		{
			parameters.put("version", String.valueOf(version));
		}
		
		parameters.put("url", client.getVersionedUrl());
		
		// The proxy captures this task's current callback. If it reruns this task, run builds a
		// new inner task and replaces cloudTask, so cancel reaches the latest one.
		AsyncCallback domainProxyCallback = new VZDomainLookUpProxyCallback(client, this);

		cloudTask = (DownloadCloudTask) client.getCloudService().download(parameters);
		cloudTask.addAsyncCallback(domainProxyCallback);
		cloudTask.addOnCancelListener(mOnCancelListener);
		cloudTask.addOnProgressListener(mOnProgressListener);
		cloudTask.run();
	}

}
