/*
 * Keeps per-user byte counters for mobile data and Wi-Fi transfers and checks new transfers
 * against a user-set data limit. Responses and exceptions that carry a byte count go to
 * setTotalBytesConsumed, which adds to the matching counter and saves the user through the client.
 * isAllowed reads the same data counter to decide whether a transfer of a given size still fits.
 */
package com.telvobex.mobility.v2.utility;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.cloud.ChargeableResponseHandler;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;

public class VZDataUsageTracker {
	
	public static void addChargeableUnits(Object obj, ChargeableResponseHandler.ConnectionType connType) {
		// Only a ResponseString carries a byte count; any other object adds nothing.
		if (obj instanceof ResponseString) {
			setTotalBytesConsumed(((ResponseString)obj).getTotalBytesConsumed(), connType);
		}
	}
	
	/**
	 * The timing window is adjusted before the counters are read. The limit is checked only on a
	 * data network; otherwise the answer is true. Example: limit 100, already used 70, size 40
	 * gives 40 > 30, so false; size 30 is allowed.
	 */
	public static boolean isAllowed(double size, VZNetworkManager nmgr) {
		VZUtilities.adjustTimingWindow();
		if (nmgr.isDataNetworkConneted()) {
			User user = VZAppContext.getInstance().getClient().getUser();
			long alreadyDataSyncedInTimeWindow = user.getDataSyncPerMonthOverData();
			long dataSyncLimit = user.getUserDefinedDataSyncLimit();
			Log.d(VZConfig.APP_TAG,
					"Already consumed data : " + alreadyDataSyncedInTimeWindow
							+ " -:-:-:- max limit to be consumed : " + dataSyncLimit);
			// A counter already past the limit refuses every size, even zero.
			if (dataSyncLimit < alreadyDataSyncedInTimeWindow) {
				return false;
			} else if ((size) > (dataSyncLimit - alreadyDataSyncedInTimeWindow)) {
				return false;
			}
		}
		return true;
	}
	
	public static void setTotalBytesConsumed(long totalBytesConsumed, ChargeableResponseHandler.ConnectionType connType) {
		User user = VZAppContext.getInstance().getClient().getUser();
		if (connType.equals(ChargeableResponseHandler.ConnectionType.DATA)) {
			long alreadyDataSyncedInTimeWindow = user.getDataSyncPerMonthOverData();
			Log.d(VZConfig.APP_TAG,
					"Already consumed data : " + alreadyDataSyncedInTimeWindow
					+ " -:-:-:- recent consumed : " + totalBytesConsumed);
			user.setDataSyncPerMonthOverData(alreadyDataSyncedInTimeWindow+totalBytesConsumed);	
		} else if (connType.equals(ChargeableResponseHandler.ConnectionType.WIFI)) {
			long alreadyDataSyncedInTimeWindow = user.getDataSyncPerMonthOverWifi();
			Log.d(VZConfig.APP_TAG,
					"Already consumed data : " + alreadyDataSyncedInTimeWindow
					+ " -:-:-:- recent consumed : " + totalBytesConsumed);
			user.setDataSyncPerMonthOverWifi(alreadyDataSyncedInTimeWindow+totalBytesConsumed);	
		}
		// The user is saved for any connection type, even one that matches neither branch, in
		// which case no counter changes.
		VZAppContext.getInstance().getClient().updateUser(user);
	}
	
	public static void addChargeableUnits(Exception ex, ChargeableResponseHandler.ConnectionType connType) {
		// Only a VZException carries a byte count; other exceptions add nothing.
		if (ex instanceof VZException) {
			setTotalBytesConsumed(((VZException)ex).getTotalBytesConsumed(), connType);
		}
		
	}

}
