/*
 * Asks the cloud service for the URL of a domain, sending the value produced by
 * VZUtilities.getURLWithoutPortAndHttps in the constructor under the "domains" key. run() keeps
 * the lookup task it creates so that cancel() can stop it, and that lookup task reports to this
 * task's callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.HashMap;

public class VZGetDomainURLTask extends VZAbstractCancellableTask {
	public TelvobexClient client;
	public String domain;
	public VZAbstractCancellableTask lookupTask;

	public VZGetDomainURLTask(TelvobexClient client, String domain) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.domain = VZUtilities.getURLWithoutPortAndHttps(domain);
	}

	@Override
	public void cancel() {
		// lookupTask is null until run() has been called, so an earlier cancel only cancels this
		// task.
		if (lookupTask != null) {
			lookupTask.cancel();
		}
		super.cancel();
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("domains", domain);

		lookupTask = client.getCloudService().getDomainURL(params);
		lookupTask.addAsyncCallback(mAsyncCallback);
		lookupTask.run();
	}

}
