package com.telvobex.mobility;

import android.content.Context;

import com.telvobex.mobility.client.APIConfig;
import com.telvobex.mobility.client.OnVersionChangedListener;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Locale;

/**
 * Holds the process-wide client and the versioned UI manager that goes with its API version.
 * Version 1 loads the v1 client and UI manager, version 2 the v2 pair. It is the clients'
 * OnVersionChangedListener, so a logout that reports a version change rebuilds the client for
 * that version.
 */
public class VZAppContext implements OnVersionChangedListener {

	public static VZAppContext instance;

	public TelvobexClient client;
	public VersionedUIManageble versionedUIManager;
	/**
	 * The API version the next client is built for. A stored session of another version moves it
	 * in init.
	 */
	public int apiVersion = APIConfig.MAX_API_VERSION;

	public static synchronized VZAppContext getInstance() {
		if (instance == null) {
			instance = new VZAppContext();
		}
		return instance;
	}

	/**
	 * Null before the first init.
	 */
	public TelvobexClient getClient() {
		return client;
	}

	public VersionedUIManageble getVersionedUIManager() {
		return versionedUIManager;
	}

	public void setVersionedUIManager(VersionedUIManageble versionedUIManager) {
		this.versionedUIManager = versionedUIManager;
	}

	public Context getContext() {
		return VZApplication.getVZApplicationContext();
	}

	/**
	 * Builds and initialises the client and the UI manager if they are missing or the client is
	 * not initialised (a shutdown or logout leaves it so). A second call with both in place does
	 * nothing. A stored session of another API version switches to that version's client.
	 */
	public synchronized void init() {
		if (client != null && client.isInitialized() && versionedUIManager != null) {
			return;
		}
		loadLibrary(apiVersion);
		if (client.userDidLogin() && client.getVZSettings().getApiVersion() != apiVersion) {
			loadLibrary(client.getVZSettings().getApiVersion());
		}
	}

	/**
	 * Runs init on a worker thread and then calls the callback on that thread. A client that is
	 * still not initialised afterwards counts as a failure.
	 */
	public void asyncInit(final AsyncCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					init();
					if (client != null && client.isInitialized()) {
						callback.onSuccess(client);
					} else {
						callback.onFailure(new Exception("TelvobexClient not initialized"));
					}
				} catch (Exception e) {
					callback.onFailure(e);
				}
			}
		}).start();
	}

	public void resume() {
		if (client != null) {
			client.resume();
		}
	}

	/**
	 * Shuts the client down and drops it and the UI manager, so the next init builds new ones.
	 */
	public synchronized void shutdown() {
		if (client != null) {
			client.shutdownClient();
		}
		client = null;
		versionedUIManager = null;
	}

	/**
	 * Called after the handshake with the version that the server and this app both support.
	 */
	public synchronized void loadLibraryWithRequiredVersion(VZSettings settings) {
		int version = settings.getApiVersion();
		if (client == null || !client.isInitialized() || client.getAPIVersion() != version || versionedUIManager == null) {
			loadLibrary(version);
		}
	}

	@Override
	public synchronized void onDowngrade(int oldVersion, int newVersion) {
		loadLibrary(newVersion);
	}

	@Override
	public synchronized void onUpgrade(int oldVersion, int newVersion) {
		loadLibrary(newVersion);
	}

	/**
	 * The old client is shut down first, because the clients share the database, cache and cookie
	 * singletons that the new client's init sets up again. The new client is what getClient
	 * returns before its init runs, since init builds VZSettings through getClient. The selected
	 * locale is kept across the change.
	 */
	public final void loadLibrary(int version) {
		Log.i(VZConfig.APP_TAG, "Loading Telvobex library for API version " + version);
		Locale selectedLocale = null;
		if (versionedUIManager != null && versionedUIManager.getLocaleManager() != null) {
			selectedLocale = versionedUIManager.getLocaleManager().getSelectedLocale();
		}
		TelvobexClient newClient = version == 1
				? com.telvobex.mobility.v1.client.TelvobexClientImpl.getInstance()
				: com.telvobex.mobility.v2.client.TelvobexClientImpl.getInstance();
		if (client != null && client != newClient && client.isInitialized()) {
			client.shutdownClient();
		}
		apiVersion = version;
		client = newClient;
		client.setLogger(VZApplication.getLogger());
		client.setOnVersionChangedListener(this);
		client.init();
		versionedUIManager = version == 1
				? new com.telvobex.mobility.v1.view.VersionedUIManager(client)
				: new com.telvobex.mobility.v2.view.VersionedUIManager(client);
		LocaleManager localeManager = versionedUIManager.getLocaleManager();
		if (selectedLocale != null && localeManager != null) {
			localeManager.selectedLocale = selectedLocale;
		}
	}
}
