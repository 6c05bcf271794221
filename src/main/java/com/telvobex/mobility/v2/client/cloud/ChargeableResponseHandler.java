/*
 * Records data usage for each response, then hands the response on to a BlockWipeHandler. The
 * connection type is sampled once in the constructor, so a network change during the request does
 * not change how it is charged.
 */
package com.telvobex.mobility.v2.client.cloud;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.utility.VZDataUsageTracker;

public class ChargeableResponseHandler implements AsyncCallback
{
	public BlockWipeHandler wipeHandler;

	public ConnectionType type = ConnectionType.NO_NETWORK;

	public enum ConnectionType {
		WIFI, DATA, NO_NETWORK;
	}

	/**
	 * Mobile data is tested before Wi-Fi, so a device that reports both as connected is charged as
	 * DATA.
	 */
	public ChargeableResponseHandler(BlockWipeHandler wipeHandler, VZNetworkManager vzNwMgr)
	{
		this.wipeHandler = wipeHandler;
		if (vzNwMgr.isDataNetworkConneted()) {
			this.type = ConnectionType.DATA;
		} else if (vzNwMgr.isWifiConneted()) {
			this.type = ConnectionType.WIFI;
		} else {
			this.type = ConnectionType.NO_NETWORK;
		}
	}

	@Override
	public void onFailure(Exception ex)
	{
		// Failures are charged as well, with the exception as the source of the units, before wipe
		// handling runs.
		VZDataUsageTracker.addChargeableUnits(ex, type);
		wipeHandler.onFailure(ex);
	}

	@Override
	public void onSuccess(Object result)
	{
		VZDataUsageTracker.addChargeableUnits(result, type);
		
		// execute BlockWipeHandler
		wipeHandler.onSuccess(result);
	}
}
