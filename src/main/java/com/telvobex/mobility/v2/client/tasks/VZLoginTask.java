/*
 * Logs in to the cloud service with a username, password, server URL and a JSON description of the
 * device. run() skips all work if the task is already cancelled. Otherwise it stores the created
 * request in pendingRequest so cancel() can reach it, and runs it with this task's callback.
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

public class VZLoginTask extends VZAbstractCancellableTask {
	public TelvobexClient client;
	public String username;
	public String password;
	public String url;
	public DeviceInfo deviceInfo;
	public VZAbstractCancellableTask pendingRequest;

	public VZLoginTask(TelvobexClient client, String username, String password, String url, DeviceInfo deviceInfo) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.username = username;
		this.password = password;
		this.url = url;
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void cancel() {
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		super.cancel();
	}

	@Override
	public void run() {
		if (!isCancelled()) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("usr", username);
			params.put("password", password);
			params.put("url", url);

			// If the device info cannot be turned into JSON, the error is logged and reported as a
			// failure, and no request is created.
			try {
				params.put("dev", deviceInfo.getJSONObject());
			} catch (JSONException e) {
				Log.e(VZConfig.APP_TAG, "Login service : Error parsing JSON response! ");
				mAsyncCallback.onFailure(e);
				return;
			}

			// Stored before run(), so a cancel() made while the login is running reaches the
			// request.
			pendingRequest = client.getCloudService().login(params, getAsyncCallback());
			pendingRequest.run();
		}
	}
}
