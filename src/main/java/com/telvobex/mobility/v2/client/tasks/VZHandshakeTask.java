/*
 * Sends a handshake request to a given URL through the cloud service as a cancellable task. run()
 * does nothing once the task is cancelled. Otherwise it creates the cloud task, records it in
 * pendingRequest so cancel() can reach it, and runs it on the current thread.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

public class VZHandshakeTask extends VZAbstractCancellableTask {
	public TelvobexClient client;
	public String url;
	public Cancellable pendingRequest;

	public VZHandshakeTask(TelvobexClient client, String url) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.url = url;
	}

	@Override
	public void cancel() {
		// pendingRequest stays null until run() creates the request, so cancelling earlier only
		// marks this task cancelled.
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		super.cancel();
	}

	@Override
	public void run() {
		if (!isCancelled()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("url", url);

			VZAbstractCloudTask handshakeTask = client.getCloudService().handshake(params, getAsyncCallback());
			// Assigned before the callback is added and before run(), so a cancel() made while the
			// request is running can reach it.
			pendingRequest = handshakeTask;// We have a reference before a listener..
			handshakeTask.addAsyncCallback(getAsyncCallback());
			handshakeTask.run();
		}
	}
}
