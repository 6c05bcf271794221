/*
 * Wraps a handshake to one address from a domain lookup and moves to the next address when the
 * server is unreachable. Success, and any other kind of failure, go straight to the login screen's
 * own callback.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

public class IpRetryCallback implements AsyncCallback {
	
	public final DomainLookupCallback lookup;
	
	public IpRetryCallback(DomainLookupCallback lookup) {
		this.lookup = lookup;
	}
	
	@Override
	public void onFailure(Exception e) {
		if(VZUtilities.isServerNotReachableException(e,VZAppContext.getInstance().getClient().getNetworkManager()))
		{
			// Example: with two addresses, an unreachable first one moves the index to 1 and the
			// second is tried. If that one is unreachable too, the index becomes 2, equal to the
			// count, and the failure is reported.
			LoginScreen.ipIndex++;
			Log.e(VZConfig.APP_TAG,"Exception received in VZAbstractTask..");
			if(LoginScreen.ipIndex < LoginScreen.ipCount)
			{
				LoginScreen.handshakeForScreen(lookup.screen, LoginScreen.ipAddresses[LoginScreen.ipIndex],lookup.url, this);
			}
			else if(LoginScreen.ipIndex >= LoginScreen.ipCount)
			{
				lookup.screen.onFailure(e);
			}
		}
		else
		{
			lookup.screen.onFailure(e);
		}
	}

	@Override
	public void onSuccess(Object obj) {
		lookup.screen.onSuccess(obj);
	}
}
