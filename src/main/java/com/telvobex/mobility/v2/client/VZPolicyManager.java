/*
 * Turns the server-supplied policy map, a VaultProfile refilled from ApiSettings, into typed
 * answers about features such as viewing, sharing, upload, landing tab and cellular limits.
 * Whenever a key is missing, empty or unparsable, the answer falls back to the DEFAULT_ constants.
 * The constructor records the starting network state, registers two observers on the client's
 * event hub and applies the client's current settings. policyObserver reapplies newly published
 * ApiSettings and fires reload events when the API version, user or policy changes.
 * networkObserver tracks online and offline transitions and schedules reload and cellular-switch
 * notifications on the main looper. cleanup unregisters both observers and clears the shared
 * state.
 */
package com.telvobex.mobility.v2.client;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.NetworkUpdateObserver;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig.VZPOLICIES_TABLE_COLUMNS;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.client.event.PolicyObserver;
import com.telvobex.mobility.v2.client.model.ApiSettings;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZRegexList;
import com.telvobex.mobility.v2.client.model.VaultEventsHandler;
import com.telvobex.mobility.v2.client.model.VaultProfile;
import com.telvobex.mobility.v2.client.model.VaultProfile.POLICY_JSON_KEYS;
import com.telvobex.mobility.v2.view.VZStatus;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class VZPolicyManager {

	/**
	 * Equals 10 × 1024³. It is used when the knml policy is absent, unparsable or zero.
	 */
	public static final long DEFAULT_MAX_DATA_SYNC_PM = 10737418240L;
	/**
	 * With no awips policy, the wipe interval is the largest possible long.
	 */
	public static final long DEFAULT_WIPEOUT_INTERVAL = Long.MAX_VALUE;
	/**
	 * A missing key denies most features, because these defaults are false. The exceptions are the
	 * page-visibility defaults and the password-optional default, which are true.
	 */
	public static final boolean DEFAULT_VIEW_ALLOWED = false;
	public static final boolean DEFAULT_CLIPBOARD_ALLOWED = false;
	public static final boolean DEFAULT_BLUETOOTH_SHARE_ALLOWED = false;
	public static final boolean DEFAULT_CAMERA_UPLOAD_ALLOWED = false;
	public static final boolean DEFAULT_UPLOAD_ALLOWED = false;
	public static final boolean DEFAULT_PRINT_ALLOWED = false;
	public static final boolean DEFAULT_MCM_ALLOWED = false;
	public static final boolean DEFAULT_SCREENSHOT_ALLOWED = false;
	public static final boolean DEFAULT_EMAIL_ALLOWED = false;
	public static final boolean DEFAULT_DOWNLOAD_ALLOWED = false;
	public static final boolean DEFAULT_OPEN_FROM_TP_ALLOWED = false;
	public static final boolean DEFAULT_IN_TP_ALLOWED = false;
	public static final boolean DEFAULT_EDIT_ALLOWED = false;
	public static final boolean DEFAULT_SHARE_ALLOWED = false;
	public static final boolean DEFAULT_DRM_LINKSHARE_ALLOWED = false;
	public static final LinkShare.DrmLinkSharePermission DEFAULT_DRM_LINK_PERMISSION = LinkShare.DrmLinkSharePermission.DRM_ALWAYS_OFF;
	public static final boolean DEFAULT_LINKSHARE_PWD_OPTIONAL = true;
	public static final boolean DEFAULT_SHOW_VAULT = true;
	public static final boolean DEFAULT_SHOW_TRASH = true;
	public static final boolean DEFAULT_SHOW_RECENT = true;
	public static final boolean DEFAULT_SHOW_ONLINE_VIEWER = false;
	public static final boolean DEFAULT_DOC_PROVIDER_ALLOWED = false;
	public static final boolean DEFAULT_OFFLINE_MODE = false;
	public static final boolean DEFAULT_WIFI_ONLY_MODE = false;
	public static final boolean DEFAULT_NOTIFY_ON_SWITCHING_TO_CELLULAR_DATA_NETWORK = false;
	/**
	 * One shared instance, so every caller of getRegex receives the same object whenever the
	 * profile has no list.
	 */
	public static final VZRegexList DEFAULT_REGEX_LIST = new VZRegexList();
	public TelvobexClient client;
	public ApiSettings apiSettings;
	/**
	 * applySettings clears and refills this same object instead of replacing it, so a reference
	 * obtained from getPolicies sees later updates until cleanup nulls the field.
	 */
	public VaultProfile profile = new VaultProfile();

	public enum NetworkState {
		OFFLINE, ONLINE, UNKNOWN;

		/**
		 * UNKNOWN is never produced here. It exists only as the field's initial value, which the
		 * constructor overwrites at once.
		 */
		public static NetworkState fromConnected(boolean connected) {
			if (connected) {
				return ONLINE;
			}
			return OFFLINE;
		}
	}

	public NetworkState networkState = NetworkState.UNKNOWN;

	public VZPolicyManager(TelvobexClient client) {
		super();
		this.client = client;
		// offlineMode is false when the client or its network manager is null, so in that case the
		// state starts as ONLINE.
		this.networkState = NetworkState.fromConnected(!offlineMode());
		Log.i(VZConfig.APP_TAG, "added PolicyManager as Network Observer");
		// Both observers are instance field initializers, which Java runs before the constructor
		// body, so they are already non-null here even though they are declared further down.
		this.client.getEventHub().addObserver(policyObserver);
		this.client.getEventHub().addObserver(networkObserver);
		// applySettings dereferences the settings at once, so client.getApiSettings must return
		// non-null settings at construction time.
		applySettings(this.client.getApiSettings());
	}

	public Observer networkObserver = new NetworkUpdateObserver() {

		// Delayed runnables posted through this handler run on the main thread.
		public Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void update(Observable observable, Object data) {
			Log.i(VZConfig.APP_TAG, "Network Observer update request received..");
			// The Boolean payload is inverted: true means offline. For example, data=true gives
			// isOnline=false.
			if (data != null && data instanceof Boolean) {
				final Boolean isOnline = !((Boolean) data);
				// ACTION_BAR_RELOAD is posted 2000 ms later on every Boolean update, whether or
				// not the state actually changed.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						VZObservable observable = client.getEventHub().getObservableForEvent(VZEventType.ACTION_BAR_RELOAD);
						if (observable != null) {
							observable.setChanged();
							observable.notifyObservers();
						}
					}
				}, 2000);

				// The argument is the offline flag. An alert fires only when the device is now
				// online over a mobile network and the knmnd policy is 1.
				if (checkCellularSwitch(VZPolicyManager.this, !isOnline.booleanValue())) {
					//notifications on data switching.
					VZObservable observableForEvent = client.getEventHub().getObservableForEvent(VZEventType.NETWORK_SWITCH_ALERT);
					if (observableForEvent != null) {
						observableForEvent.setChanged();
						observableForEvent.notifyObservers();
					}
				}

				Log.i(VZConfig.APP_TAG, MiscHelpers.newBuilder("Previous network state : ").append(VZPolicyManager.this.networkState.name()).append(" Current nw state : ")
						.append(NetworkState.fromConnected(isOnline).name()).toString());
				// This must run before networkState is overwritten below. For example, a stored
				// ONLINE state with a payload of true (offline) counts as a change and schedules
				// PAGES_RELOAD 5000 ms later.
				if (!VZPolicyManager.this.networkState.equals(NetworkState.fromConnected(isOnline))) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							VZObservable observable = client.getEventHub().getObservableForEvent(VZEventType.PAGES_RELOAD);
							if (observable != null) {
								observable.setChanged();
								observable.notifyObservers();
							}
						}
					}, 5000);
				}

				// Same mapping as fromConnected(isOnline), which keeps the comparison above and
				// the stored state consistent.
				VZPolicyManager.this.networkState = isOnline ? NetworkState.ONLINE : NetworkState.OFFLINE;
			}
		}

	};

	public static boolean checkCellularSwitch(VZPolicyManager policyMgr, boolean isOffline) {
		return policyMgr.isCellularSwitchAlert(isOffline);
	}

	public Observer policyObserver = new PolicyObserver() {

		@Override
		public void update(Observable observable, Object data) {
			if ((data != null) && (data instanceof ApiSettings)) {
				ApiSettings newApiSettings = (ApiSettings) data;
				ApiSettings oldApiSettings = apiSettings;
				// The old settings were captured first so they can still be compared after the new
				// ones have been applied, including on the very first update.
				applySettings(newApiSettings);

				// There may not be any old Api Settings when settings have been updated for the first time
				if (oldApiSettings == null)
					return;

				// The three checks are independent, so a single settings update can fire
				// APP_RELOAD, USER_INFO_RELOAD and PAGES_RELOAD together.
				if (VaultEventsHandler.hasAPIVersionUpdated(oldApiSettings.getVZSettings().getApiVersion(), newApiSettings.getVZSettings().getApiVersion())) {
					VZObservable o = client.getEventHub().getObservableForEvent(VZEventType.APP_RELOAD);
					if (o != null) {
						o.setChanged();
						o.notifyObservers(new VZStatus(AppReloadNotificationType.VERSION_UPDATE));
					}
				}

				if (VaultEventsHandler.hasUpdated(oldApiSettings.getUser(), newApiSettings.getUser(), VaultEventsHandler.VaultEvents.PROFILE_UPDATED_EVENT)) {
					VZObservable o = client.getEventHub().getObservableForEvent(VZEventType.USER_INFO_RELOAD);
					if (o != null) {
						o.setChanged();
						o.notifyObservers();
					}
				}

				if (VaultEventsHandler.hasUpdated(oldApiSettings.getVaultProfile(), newApiSettings.getVaultProfile(), VaultEventsHandler.VaultEvents.POLICY_UPDATED_EVENT)) {
					VZObservable o = client.getEventHub().getObservableForEvent(VZEventType.PAGES_RELOAD);
					if (o != null) {
						o.setChanged();
						o.notifyObservers();
					}
				}
			}
		}

	};

	/**
	 * Also called from the constructor. Declaring it final keeps a subclass from changing what
	 * runs during construction.
	 */
	public final void applySettings(ApiSettings newSettings) {
		this.apiSettings = newSettings;
		profile.clear();
		// Now repopulate with the latest copy
		profile.putAll(apiSettings.getVaultProfile());
		profile.setRegexList(apiSettings.getVaultProfile().getRegexList());
		profile.setPages(apiSettings.getVaultProfile().getPages());
	}

	public VaultProfile getPolicies() {
		return profile;
	}

	public boolean viewAllowed() {
		// Like the other boolean getters, this reads the profile through getBooleanPolicy, so the
		// string "1" means allowed and any other integer means denied.
		return getBooleanPolicy(POLICY_JSON_KEYS.alfv.name(), DEFAULT_VIEW_ALLOWED);
	}

	public boolean clipboardAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almcp.name(), DEFAULT_CLIPBOARD_ALLOWED);
	}

	public boolean hasOnlineViewerLicense() {
		return getBooleanPolicy(POLICY_JSON_KEYS.allowviewer.name(), DEFAULT_SHOW_ONLINE_VIEWER);
	}

	public long autoWipeoutTimeIntervalInSeconds() {
		return getLongPolicy(POLICY_JSON_KEYS.awips.name(), DEFAULT_WIPEOUT_INTERVAL);
	}

	public boolean bluetoothShareAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.alsmba.name(), DEFAULT_BLUETOOTH_SHARE_ALLOWED);
	}

	public boolean cameraUploadAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.alwuc.name(), DEFAULT_CAMERA_UPLOAD_ALLOWED);
	}

	public boolean uploadAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.aluup.name(), DEFAULT_UPLOAD_ALLOWED);
	}

	public boolean printAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almpn.name(), DEFAULT_PRINT_ALLOWED);
	}

	public boolean hasMCMLicense() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almcm.name(), DEFAULT_MCM_ALLOWED);
	}

	public boolean screenshotAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almsc.name(), DEFAULT_SCREENSHOT_ALLOWED);
	}

	public boolean emailAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almem.name(), DEFAULT_EMAIL_ALLOWED);
	}

	public boolean downloadAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.alrs.name(), DEFAULT_DOWNLOAD_ALLOWED);
	}

	public boolean openFromThirdPartyAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almftp.name(), DEFAULT_OPEN_FROM_TP_ALLOWED);
	}

	public boolean openInThirdPartyAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almitp.name(), DEFAULT_IN_TP_ALLOWED);
	}

	public boolean editAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almved.name(), DEFAULT_EDIT_ALLOWED);
	}

	/**
	 * The result is the getBooleanPolicy value for shex, or false when the key gives no usable
	 * value.
	 */
	public boolean linkShareAllowed() {
		boolean defaultValue;

		defaultValue = DEFAULT_SHARE_ALLOWED; // Sharing Allowed in Policy
		try {
			defaultValue = getBooleanPolicy(POLICY_JSON_KEYS.shex.name(), defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public boolean allowDrmLink() {
		return getBooleanPolicy(POLICY_JSON_KEYS.aldrm.name(), DEFAULT_DRM_LINKSHARE_ALLOWED);
	}

	/**
	 * The parsed integer is returned as is. An empty or non-numeric value keeps the ordinal of
	 * DRM_ALWAYS_OFF.
	 */
	public int getDrmLinkPermission() {
		String key = POLICY_JSON_KEYS.link_share_drm_permission.name();
		int defaultValue = DEFAULT_DRM_LINK_PERMISSION.ordinal(); // always off
																	// by
																	// default
		try {
			String value = profile.get(key);
			if (!VZStringUtils.isNullOrEmpty(value))
				defaultValue = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public boolean linkSharePasswordOptional() {
		return getBooleanPolicy(POLICY_JSON_KEYS.rspas.name(), DEFAULT_LINKSHARE_PWD_OPTIONAL);
	}

	public boolean showVaultPage() {
		return getBooleanPolicy(POLICY_JSON_KEYS.md.name(), DEFAULT_SHOW_VAULT);
	}

	public boolean showTrashPage() {
		return getBooleanPolicy(POLICY_JSON_KEYS.tsh.name(), DEFAULT_SHOW_TRASH);
	}

	public boolean showRecentPage() {
		return getBooleanPolicy(POLICY_JSON_KEYS.rcnt.name(), DEFAULT_SHOW_RECENT);
	}

	public boolean docProviderExtensionAllowed() {
		return getBooleanPolicy(POLICY_JSON_KEYS.almobdpex.name(), DEFAULT_DOC_PROVIDER_ALLOWED);
	}

	/**
	 * The lpg value is compared against policy key names. For example, "tsh" gives R.id.tab_trash,
	 * while a missing or unrecognized value falls through to R.id.tab_offline.
	 */
	public int getLandingPageTabId() {
		String landingPage = null;
		try {
			String value = profile.get(POLICY_JSON_KEYS.lpg.name());
			if (!VZStringUtils.isNullOrEmpty(value)) {
				landingPage = value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!VZStringUtils.isNullOrEmpty(landingPage)) {
			if (landingPage.equals(POLICY_JSON_KEYS.rcnt.name())) {
				return R.id.tab_recent;
			} else if (landingPage.equals(POLICY_JSON_KEYS.md.name())) {
				return R.id.tab_my_vault;
			} else if (landingPage.equals(POLICY_JSON_KEYS.col.name())) {
				return R.id.tab_workspaces;
			} else if (landingPage.equals(POLICY_JSON_KEYS.lshr.name())) {
				return R.id.tab_links;
			} else if (landingPage.equals(POLICY_JSON_KEYS.tsh.name())) {
				return R.id.tab_trash;
			}
		}
		return R.id.tab_offline;
	}

	public boolean hasSharingLicense() {
		return getBooleanPolicy(POLICY_JSON_KEYS.alsh.name(), DEFAULT_SHARE_ALLOWED);
	}

	/**
	 * The default comes from hasSharingLicense, so a missing lshr key follows alsh. For example,
	 * alsh "1" with no lshr key gives true.
	 */
	public boolean showLinkSharePage() {
		return getBooleanPolicy(POLICY_JSON_KEYS.lshr.name(), hasSharingLicense());
	}

	public boolean showWorkspacePage() {
		return getBooleanPolicy(POLICY_JSON_KEYS.col.name(), hasSharingLicense());
	}

	public boolean allowAccessOnMobileData() {
		// With the knmw key absent the answer is false, so mobile data is disallowed by default.
		return getBooleanPolicy(POLICY_JSON_KEYS.knmw.name(), DEFAULT_WIFI_ONLY_MODE);
	}

	public boolean notifyOnSwitchingToCellularDataNetwork() {
		return getBooleanPolicy(POLICY_JSON_KEYS.knmnd.name(), DEFAULT_NOTIFY_ON_SWITCHING_TO_CELLULAR_DATA_NETWORK);
	}

	public long cellularDataSyncLimitPerMonth() {
		Long cellularDataSyncLimitPerMonth = getLongPolicy(POLICY_JSON_KEYS.knml.name(), DEFAULT_MAX_DATA_SYNC_PM);
		// A zero limit is treated like a missing one. For example, knml "0" gives 10737418240,
		// while a negative value passes through unchanged.
		if (! (cellularDataSyncLimitPerMonth.longValue()  != 0))
		{
			cellularDataSyncLimitPerMonth = DEFAULT_MAX_DATA_SYNC_PM;
		}
		return cellularDataSyncLimitPerMonth.longValue();
	}

	public VZRegexList getRegex() {
		// The null check on profile lets this return the default list even after cleanup.
		if (profile != null && profile.getRegexList() != null) {
			return profile.getRegexList();
		}
		return DEFAULT_REGEX_LIST;
	}

	public boolean collaborationAllowed() {
		// Reads shin but falls back to DEFAULT_IN_TP_ALLOWED, which is false.
		boolean defaultValue = DEFAULT_IN_TP_ALLOWED;
		try {
			defaultValue = getBooleanPolicy(POLICY_JSON_KEYS.shin.name(), defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Removes both observers before clearing state, so no queued policy or network update can
	 * reach the nulled fields through this hub. After this, the getters that call profile.get
	 * catch the resulting NullPointerException and return their defaults.
	 */
	public void cleanup() {
		this.client.getEventHub().deleteObserver(policyObserver);
		this.client.getEventHub().deleteObserver(networkObserver);
		if (this.profile != null) {
			this.profile.clear();
			this.profile = null;
		}
		this.apiSettings = null;
		this.networkState = null;
	}

	/**
	 * Reads the current row before moving, so the cursor must already be on its first row. With
	 * three rows it reads rows 0, 1 and 2, then moveToNext returns false. An empty cursor skips
	 * the read and yields an empty map, and on a duplicate POLICY_ID the later row wins.
	 */
	public static HashMap<String, String> fromCursor(Cursor vZPolicyTableCursor) {
		HashMap<String, String> policies = new HashMap<String, String>();
		while (true) {
			if (vZPolicyTableCursor.getCount() > 0) {
				policies.put(vZPolicyTableCursor.getString(VZPOLICIES_TABLE_COLUMNS.POLICY_ID.ordinal()), vZPolicyTableCursor.getString(VZPOLICIES_TABLE_COLUMNS.POLICY_VALUE.ordinal()));
			}
			if (!vZPolicyTableCursor.moveToNext()) {
				break;
			}
		}
		return policies;
	}

	/**
	 * For example, "1" gives true, "0" or "2" gives false, and "yes" throws NumberFormatException,
	 * which is caught so the default is kept.
	 */
	public final boolean getBooleanPolicy(String policyKey, boolean defaultValue) {
		try {
			String value = profile.get(policyKey);
			if (!VZStringUtils.isNullOrEmpty(value)) {
				defaultValue = Integer.parseInt(value) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * True only when online, the active network is TYPE_MOBILE and the knmnd policy is enabled. A
	 * null active network gives false.
	 */
	public final boolean isCellularSwitchAlert(boolean isOffline) {
		if (!isOffline) {
			NetworkInfo activeNetworkInfo = this.client.getNetworkManager().getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
				int activeNetworkType = activeNetworkInfo.getType();
				if (activeNetworkType == ConnectivityManager.TYPE_MOBILE
						&& notifyOnSwitchingToCellularDataNetwork())
					return true;

			}

		}
		return false;
	}

	/**
	 * Same fallback rules as getBooleanPolicy. For example, "abc" keeps defaultValue.
	 */
	public final long getLongPolicy(String policyName, long defaultValue) {
		try {
			String value = profile.get(policyName);
			if (!VZStringUtils.isNullOrEmpty(value)) {
				defaultValue = Long.parseLong(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public boolean offlineMode() {
		return (client != null && client.getNetworkManager() != null && client.getNetworkManager().isOnline() == false);
	}

	/**
	 * True when mobile data is not permitted by policy and the device is on a data network.
	 * Because allowAccessOnMobileData defaults to false, this holds on any data connection while
	 * knmw is absent.
	 */
	public boolean wifiOnlyModeOnAndDeviceIsUsingDataNetwork() {
		return !allowAccessOnMobileData() && client.getNetworkManager().isDataNetworkConneted();
	}
}
