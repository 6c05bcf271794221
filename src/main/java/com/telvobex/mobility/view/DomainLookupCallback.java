/*
 * Takes the result of resolving a typed domain name and starts the server handshake from it. On
 * success the response text is split on newlines into LoginScreen's static address list. The
 * handshake then targets the entry at the current index, and IpRetryCallback walks the later
 * entries. On failure the domain itself is handshaken, and LoginScreen handles the result.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;

public class DomainLookupCallback implements AsyncCallback {
	
	public final  LoginScreen screen;
	public final String url;
	
	public DomainLookupCallback(LoginScreen screen, String url) {
		this.screen = screen;
		this.url = url;
	}

	@Override
	public void onFailure(Exception e) {
		screen.runOnUiThread(new DomainLookupFailDismissRunnable(this));
		Log.i(VZConfig.APP_TAG,"Domain name is entered, but didn't found key. So trying directly with domain name!");
		screen.handshake(url, null, screen);
	}

	@Override
	public void onSuccess(Object obj) {
		screen.runOnUiThread(new DomainLookupDismissRunnable(this));
		if (obj instanceof ResponseString) {
			LoginScreen.ipAddresses = ((ResponseString) obj)
					.getDelegate().split("\n");
			LoginScreen.ipCount = LoginScreen.ipAddresses.length;
			// LoginScreen.login resets ipIndex to 0 before the lookup, so this is the first
			// returned address.
			String ipAddress = LoginScreen.ipAddresses[LoginScreen.ipIndex];
			Log.i(VZConfig.APP_TAG, "ip address received : " + ipAddress);
			screen.handshake(ipAddress,url, new IpRetryCallback(this));
		}
		else
		{
			screen.onFailure(new Exception());
		}
	}

}
