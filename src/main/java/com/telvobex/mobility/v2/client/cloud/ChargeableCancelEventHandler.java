package com.telvobex.mobility.v2.client.cloud;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.utility.VZDataUsageTracker;

/**
 * Passes progress through and, on cancel, charges the bytes seen so far to the connection type
 * read at construction.
 */
public class ChargeableCancelEventHandler implements OnCancelListener, OnProgressListener {

	/**
	 * The last transferred byte count reported by onProgress. It stays 0 if progress never arrived, so a cancel
	 * before any progress charges nothing.
	 */
	public double transferredBytes;

	public OnCancelListener cancelListener;

	public OnProgressListener progressListener;

	public ChargeableResponseHandler.ConnectionType type = ChargeableResponseHandler.ConnectionType.NO_NETWORK;

	/**
	 * Records the connection type at creation time so cancelled transfers can be charged to it.
	 */
	public ChargeableCancelEventHandler(OnCancelListener cancelListener, OnProgressListener progressListener, VZNetworkManager vzNwMgr) {
		this.cancelListener = cancelListener;
		this.progressListener = progressListener;
		// DATA is checked before WIFI, so DATA wins when both report connected. The type is not
		// updated if the network changes later.
		if (vzNwMgr.isDataNetworkConneted()) {
			this.type = ChargeableResponseHandler.ConnectionType.DATA;
		} else if (vzNwMgr.isWifiConneted()) {
			this.type = ChargeableResponseHandler.ConnectionType.WIFI;
		} else {
			this.type = ChargeableResponseHandler.ConnectionType.NO_NETWORK;
		}
	}

	@Override
	public void onCancel() {
		// The cast truncates the fraction, e.g. 1536.7 bytes is charged as 1536.
		VZDataUsageTracker.setTotalBytesConsumed((long) transferredBytes, type);

		// Called without a null check, so cancelListener is required, unlike progressListener.
		cancelListener.onCancel();
	}

	@Override
	public void onProgress(int percent, double transferredBytes, double totalBytes) {
		// setting the transferred bytes to be used as chargeable
		this.transferredBytes = transferredBytes;

		// as listener is optional, so check the listener before calling its
		// onProgress method
		if (progressListener != null) {
			progressListener.onProgress(percent, transferredBytes, totalBytes);
		}
	}
}
