/*
 * Asks the cloud service to resend a one-time password, sending only the client's versioned URL,
 * and runs the returned task on the calling thread with this task's callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

public class ResendOTPTask extends VZAbstractCancellableTask {

	public TelvobexClient client;

	public ResendOTPTask(TelvobexClient client) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
	}

	@Override
	public void run() {

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("url", client.getVersionedUrl());

		VZAbstractCancellableTask task = client.getCloudService().resendOTP(params, getAsyncCallback());
		task.run();
	}

}
