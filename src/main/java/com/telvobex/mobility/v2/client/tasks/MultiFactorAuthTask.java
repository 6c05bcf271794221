/*
 * Sends the username, password, URL and device description to the cloud service's multi-factor
 * request, then runs the returned task on the calling thread. That task reports to this task's
 * callback. It is kept in activeTask so that cancel can stop it before cancelling this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.DeviceInfo;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.HashMap;

import org.json.JSONException;

public class MultiFactorAuthTask extends VZAbstractCancellableTask {

	public String username;
	public String password;
	public String url;
	public DeviceInfo deviceInfo;
	public TelvobexClient client;
	/**
	 * Set only in run, so it stays null until then, and a cancel before run cancels only this
	 * task.
	 */
	public VZAbstractCancellableTask activeTask = null;


	public MultiFactorAuthTask(TelvobexClient client, String username, String password, String url,
							   DeviceInfo deviceInfo) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.username = username;
		this.password = password;
		this.url = url;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void cancel() {
		if(activeTask != null)
			activeTask.cancel();
		super.cancel();
	}

	@Override
	public void run() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("usr", this.username);
		params.put("password", this.password);
		params.put("url", url);

		try {
			// If the device info cannot be turned into JSON, the failure goes to the callback and
			// no request is made.
			params.put("dev", deviceInfo.getJSONObject());
		} catch (JSONException e) {
			Log.e(VZConfig.APP_TAG, "Login service : Error parsing JSON response! ");
			mAsyncCallback.onFailure(e);
			return;
		}


		activeTask = client.getCloudService().multiFactorAuth(params, getAsyncCallback());
		activeTask.run();
	}
}
