/*
 * Tracks device connectivity and republishes changes to an observable. init registers a receiver
 * for connectivity broadcasts, guarded by the initialized flag. stopMonitoringConnection
 * unregisters it and clears the flag, so a later init registers again. On each broadcast the
 * receiver recomputes isOnline and notifies observers with true when the device is disconnected.
 * The query methods read the active network from ConnectivityManager through the current context.
 */
package com.telvobex.mobility.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.MiscHelpers;

public class VZNetworkManager implements ContextAware{

	/**
	 * Can be replaced through setContext. Registration, unregistration and every network query go
	 * through getContext, so each acts on whichever context is set at that moment.
	 */
	public Context context;
	public VZObservable observable;
	public AtomicBoolean initialized = new AtomicBoolean();
	public BroadcastReceiver networkReceiver = new NetworkChangeReceiver();

	public VZNetworkManager(Context context, VZObservable observable) {
		this.context = context;
		this.observable = observable;
	}

	// registers the receiver for connectivity change broadcasts
	public final synchronized void registerNetworkReceiver() {
		try {
			// register for network changed event
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// A failure here is only printed; init still marks the manager as initialized.
			getContext().registerReceiver(networkReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public NetworkInfo getActiveNetworkInfo()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Null when there is no active network, and each caller here checks for that.
		return connectivityManager.getActiveNetworkInfo();
	}
	@Override
	public Context getContext() {
		return context;
	}

	public void init() {
		// Registers only on the first call, or on the first call after stopMonitoringConnection.
		if (!initialized.get()) {
			registerNetworkReceiver();
			initialized.set(true);
		}
		Log.i("Brightvale", MiscHelpers.newBuilder("VZNetworkManager initialized ").append(initialized.get()).toString());
	}



	public boolean isDataNetworkConneted() {
		NetworkInfo activeNetwork = getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {

			// True only for a connected mobile network; a Wi-Fi connection returns false here.
			if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}

		return false;
	}
	public boolean isOnline() {
		boolean isOnline = false;
		// Returns false without querying when no context is set.
		if (getContext() != null) {
			NetworkInfo activeNetwork = getActiveNetworkInfo();
			if (activeNetwork != null
					&& activeNetwork.isConnected()) {
				isOnline = true;
			}
		}
		return isOnline;
	}
	public boolean isWifiConneted() {
		NetworkInfo activeNetwork = getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {

			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}

		return false;
	}
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	public synchronized void stopMonitoringConnection() {
		try {
			getContext().unregisterReceiver(networkReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even if unregistering threw, so the next init registers again.
		initialized.set(false);
		Log.i("Brightvale", "Stopping network manager... " +
				initialized.get());
	}

	public class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Brightvale","Network Manager Received Network changed event from System!");
			String action = intent.getAction();

			// Any other action delivered to this receiver is ignored.
			if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
				return;
			// Observers receive the disconnected state, not the online state: true means the
			// network is gone.
			boolean disconnected = !isOnline();
			VZObservable observable2 = observable;

			if (observable2 != null) {
				observable2.setChanged();
				observable.notifyObservers(disconnected);
			}
		}
	}
}
