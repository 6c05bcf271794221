/*
 * Acts as the vault app's client facade. Most public operations build a task for one server call
 * and attach a callback chain that parses the JSON reply, mirrors the result into each registered
 * data store and hands a model object to the caller. The task is then submitted to the shared
 * scheduler and returned wherever the signature allows, so the caller can cancel it. Session state
 * lives in the user, url, apiSettings, policyManager, credentialManager and cookieManager fields,
 * which init, login, multiFactorAuth, commitLogin and logout rewrite. The expected order is
 * getInstance, init, login or multiFactorAuth, commitLogin with the user's secret, then afterLogin
 * to start the periodic policy checks. Logout wipes local data and shuts the client down, which
 * clears the static instance.
 */
package com.telvobex.mobility.v2.client;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.client.OnVersionChangedListener;
import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.client.TelvobexClientBase;
import com.telvobex.mobility.framework.ElapsedTime;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.VZScheduler;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.exception.PasswordChangeRequiredException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.logger.SendCrashDebugLogTask;
import com.telvobex.mobility.framework.logger.SendDebugLogTask;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.BlockWipeHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableCancelEventHandler;
import com.telvobex.mobility.v2.client.cloud.FolderBrowseHandler;
import com.telvobex.mobility.v2.client.cloud.PassthroughAccessHandler;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
import com.telvobex.mobility.v2.client.cloud.VZCloudServiceImpl;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.database.DataStore;
import com.telvobex.mobility.v2.client.database.VZDatabaseHelper;
import com.telvobex.mobility.v2.client.database.VZFileDeleteFlags;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.ApiSettings;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.DeviceInfo;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.Group;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkShareResponse;
import com.telvobex.mobility.v2.client.model.LoginResponse;
import com.telvobex.mobility.v2.client.model.MultiFactorAuthSettings;
import com.telvobex.mobility.v2.client.model.ShareResponse;
import com.telvobex.mobility.v2.client.model.UnshareResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZFileVersion;
import com.telvobex.mobility.v2.client.model.VZHashMap;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZPeriodicTaskScheduler;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.client.tasks.MultiFactorAuthTask;
import com.telvobex.mobility.v2.client.tasks.ResendOTPTask;
import com.telvobex.mobility.v2.client.tasks.SetLocaleTask;
import com.telvobex.mobility.v2.client.tasks.VZAllFilesTask;
import com.telvobex.mobility.v2.client.tasks.VZCreateFolderTask;
import com.telvobex.mobility.v2.client.tasks.VZDecryptedDownload;
import com.telvobex.mobility.v2.client.tasks.VZDeleteFileTask;
import com.telvobex.mobility.v2.client.tasks.VZEncryptedUpload;
import com.telvobex.mobility.v2.client.tasks.VZGetDomainURLTask;
import com.telvobex.mobility.v2.client.tasks.VZGetLinkSharesTask;
import com.telvobex.mobility.v2.client.tasks.VZGetVersionsTask;
import com.telvobex.mobility.v2.client.tasks.VZGetWorkspacesTask;
import com.telvobex.mobility.v2.client.tasks.VZHandshakeTask;
import com.telvobex.mobility.v2.client.tasks.VZHideFileTask;
import com.telvobex.mobility.v2.client.tasks.VZLinkShareTask;
import com.telvobex.mobility.v2.client.tasks.VZLinkUnshareTask;
import com.telvobex.mobility.v2.client.tasks.VZLoginTask;
import com.telvobex.mobility.v2.client.tasks.VZLogoutTask;
import com.telvobex.mobility.v2.client.tasks.VZNotificationRegistrationTask;
import com.telvobex.mobility.v2.client.tasks.VZOfflineFilesTask;
import com.telvobex.mobility.v2.client.tasks.VZPassthroughAuthenticationTask;
import com.telvobex.mobility.v2.client.tasks.VZPoliciesTask;
import com.telvobex.mobility.v2.client.tasks.VZRecentFilesTask;
import com.telvobex.mobility.v2.client.tasks.VZRenameFileTask;
import com.telvobex.mobility.v2.client.tasks.VZTrashedData;
import com.telvobex.mobility.v2.client.tasks.VZUnhideFileTask;
import com.telvobex.mobility.v2.client.tasks.VZUnshareAllTask;
import com.telvobex.mobility.v2.client.tasks.VZUsersTask;
import com.telvobex.mobility.v2.client.tasks.VZWorkspaceRejectTask;
import com.telvobex.mobility.v2.client.tasks.VZWorkspaceTask;
import com.telvobex.mobility.v2.client.tasks.VZWorkspaceUnshareTask;
import com.telvobex.mobility.v2.utility.VZCacheManager;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.MultiFactorAuthException;
import com.telvobex.mobility.v2.utility.exception.UnshareRequestFailureException;
import com.telvobex.mobility.v2.utility.exception.WorkspaceRequestFailureException;
import com.telvobex.mobility.v2.view.VZNotificationBuilder;
import com.telvobex.mobility.v2.view.VZStatus;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PolicyCallbackWrapper;

public class TelvobexClientImpl implements TelvobexClientBase {

	public Context context;

	public Logger logger;

	public VZNetworkManager networkManager;

	public User user;

	public DBDataStore dbDataStore;

	/**
	 * Every persistence step fans out over this list; init adds the DBDataStore to it, so a store
	 * added here receives the same adds, updates and deletes as the database.
	 */
	public ArrayList<DataStore> dataStores = new ArrayList<DataStore>();

	public VZEventHub eventHub;

	public VZCookieManager cookieManager;

	/**
	 * Set true only as the last step of a successful init; setInitialized(false) also drops the
	 * static instance, so a later getInstance builds a fresh client.
	 */
	public boolean initialized = false;

	public CredentialManager credentialManager;

	public VZCloudService cloudService;

	public VZScheduler scheduler;

	public ApiSettings apiSettings;

	/**
	 * Base server address with no API prefix; login and multiFactorAuth set it from the normalised
	 * auth URL before building their task, updateUser overwrites it with the merged server IP, and
	 * both URL getters fill it lazily from the stored account when it is empty.
	 */
	public String url = "";

	/**
	 * Built in init on top of scheduler and rebuilt by resume; schedulePolicyChecks stops it,
	 * registers its two periodic tasks and starts it again.
	 */
	public VZPeriodicTaskScheduler periodicTaskScheduler;

	/**
	 * Created in init when a stored session exists, and again on each successful login or
	 * multi-factor reply; commitLogin reads its policies and shutdownClient cleans it up.
	 */
	public VZPolicyManager policyManager;

	/**
	 * Seeded together with userEnteredSecret from the stored userAuthenticated setting in init,
	 * set true at the end of commitLogin and cleared by logout cleanup; commitLogin uses it to
	 * choose between the returning-user and new-login paths.
	 */
	public boolean userLoggedIn = false;

	/**
	 * Passed to credentialManager.init by initSessionComponents, so a restored session starts the
	 * credential manager in the entered-secret state only when the stored setting says the user
	 * was authenticated.
	 */
	public boolean userEnteredSecret = false;

	public OnVersionChangedListener versionChangedListener;
	
	/**
	 * Holds the wrapper that getInstance creates, so code here that calls through instance reaches
	 * this implementation only by way of that wrapper.
	 */
	public static TelvobexClient instance;

	/**
	 * The static instance is the TelvobexOptimizedClient wrapper, not this class. init,
	 * initSessionComponents and setInitialized reach the datastore and the initialized flag
	 * through it, so getInstance must be called before init. After setInitialized(false) the next
	 * call builds a new client.
	 */
	public static TelvobexClient getInstance() {
		// Creation is lazy and done on the first call; the wrapper is returned even when init has
		// not yet run, so callers must still call init on it.
		if (instance == null) {
			instance = new TelvobexOptimizedClient(new TelvobexClientImpl());
		}
		return instance;
	}

	/**
	 * Copies the session identifier and CSRF token out of the process-wide default CookieManager
	 * into cookieManager, so later requests can send them. The cast requires a
	 * java.net.CookieManager to be installed as the default handler; shutdownClient sets the
	 * default to null, so a call after shutdown has no store to read.
	 */
	public final void syncCookiesToManager() {
		CookieStore cookieStore = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
		List<URI> uriList = cookieStore.getURIs();
		for (URI uri : uriList) {
			List<HttpCookie> cookies = cookieStore.get(uri);
			// URIs with no cookies left are skipped; when the same cookie name appears under
			// several URIs, the value read last is the one kept.
			if (cookies == null || cookies.isEmpty()) {
				continue;
			}
			VZCookieManager vzCookieManager = cookieManager;
			for (HttpCookie cookie : cookies) {
				// Names are compared ignoring case, so a cookie stored under different
				// capitalisation still matches; any other cookie name is ignored.
				if (cookie.getName().equalsIgnoreCase("__csrf_token__")) {
					vzCookieManager.setCSRFToken(cookie.getValue());
				} else if (cookie.getName().equalsIgnoreCase("telvobex_session_id")) {
					vzCookieManager.setSessionId(cookie.getValue());
				}
			}
		}
	}

	@Override
	public VZAbstractSyncableCancellableTask addFileToVault(VZFile file, Uri stream, AsyncCallback asyncCallback, OnProgressListener onProgressListener, OnCancelListener onCancelListener) {
		// The upload task is returned so the caller can cancel it; it only starts once the
		// scheduler runs it.
		VZEncryptedUpload encryptedUpload = new VZEncryptedUpload(this, file, stream);
		encryptedUpload.addAsyncCallback(asyncCallback);
		// One ChargeableCancelEventHandler is registered as both the progress and the cancel
		// listener, wrapping the caller's two listeners together with the network manager, so the
		// caller's listeners are reached only through it.
		ChargeableCancelEventHandler chargeableCancelEventHandler = new ChargeableCancelEventHandler(onCancelListener, onProgressListener, networkManager);
		encryptedUpload.addOnProgressListener(chargeableCancelEventHandler);
		encryptedUpload.addOnCancelListener(chargeableCancelEventHandler);
		scheduler.submitTask(encryptedUpload);
		return encryptedUpload;
	}

	@Override
	public void afterLogin(final AsyncCallback asyncCallback) {
		// Policy checks are scheduled first and success is reported at once, on the calling
		// thread, without waiting for the first policy result.
		schedulePolicyChecks();
		asyncCallback.onSuccess(new ResponseString("Success"));
	}

	@Override
	public void asyncUpdateUser(final User newUser, final AsyncCallback asyncCallback) {
		// Unlike updateUser, the new user is stored exactly as given, with no server IP, rKey or
		// domain name carried over from the current user. A null user clears the field, skips the
		// stores and is still passed to the callback, which may itself be null.
		if (newUser != null) {
			for (DataStore dataStore : dataStores) {
				dataStore.addUser(newUser);
			}
		}
		this.user = newUser;
		if (asyncCallback != null) {
			asyncCallback.onSuccess(newUser);
		}
	}

	public final void initSessionComponents() {
		Log.i(VZConfig.APP_TAG, "Initiating CredentialManager......");
		// A new credential manager is created on each call, so a login or restored session never
		// reuses the previous one; its init receives the current userEnteredSecret flag.
		credentialManager = new CredentialManager();
		credentialManager.init(this, userEnteredSecret);
		// A fresh cookie manager replaces the previous one here, so session identifiers from an
		// earlier session are not carried into this one.
		cookieManager = new VZCookieManager(this);
		// Reached through the static instance rather than this, so getInstance must already have
		// been called and must wrap this object.
		VZTimestamp.getInstance().init(TelvobexClientImpl.instance.getDBDataStore());

		// Exists only to log the user; a null user throws inside the try, the failure is logged,
		// and initialization of the session components still counts as done.
		try {
			Log.i(VZConfig.APP_TAG, this.user.toString());
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, e.getMessage());
		}
	}

	public final void schedulePolicyChecks() {
		// Shared result handler for the periodic policy task. Failures still update
		// LAST_SERVER_ACCESS unless VZUtilities classes the error as server-not-reachable, so only
		// errors that came back from the server count as contact. Blocked or wiped status codes
		// also raise a time-based wipe notification.
		AsyncCallback policyTaskCallback = new AsyncCallback() {

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Periodic policy check failure.." + e.getMessage());
				if (!VZUtilities.isServerNotReachableException(e, networkManager)) {
					long lastServerAccess = VZUtilities.currentTime();
					updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, lastServerAccess);
				}
				if (e instanceof VZException && VZUtilities.blockedStatusCodes((VZException) e)) {
					Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
					VZObservable observable = eventHub.getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);

					if (observable != null) {
						observable.setChanged();
						observable.notifyObservers(
								new VZStatus(WipeOutNotificationType.TIME_BASED, getContext().getString(R.string.error_time_fence_wipe)));
					}
				}
			}

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Periodic policy check successful.");
				// A successful check stamps the access time first and then publishes the raw
				// result to POLICY observers; when no POLICY observable is registered the stamp is
				// still written.
				long lastServerAccess = VZUtilities.currentTime();
				updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, lastServerAccess);
				VZObservable observable = eventHub.getObservableForEvent(VZEventType.POLICY);
				if (observable != null) {
					observable.setChanged();
					observable.notifyObservers(result);
				}

			}
		};

		// Stopping before adding makes the method usable both after login and from resume; the
		// scheduler is only started again after both periodic tasks are registered.
		periodicTaskScheduler.stop();
		// This periodic task makes no server call; it checks the local time-based wipe rule and,
		// when it applies, sends the same BLOCK_WIPE_NOTIFICATION status that a blocked server
		// reply produces.
		periodicTaskScheduler.addPeriodicTask(new VZAbstractTask(VZAbstractTaskType.SYNC_OP) {

			@Override
			public void run() {
				if (VZUtilities.isTimeBasedWipingRequired()) {

					Log.i(VZConfig.APP_TAG, "Time based wiping triggered : ");
					VZObservable observable = TelvobexClientImpl.this.getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);

					if (observable != null) {
						observable.setChanged();
						observable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED,
								TelvobexClientImpl.this.getContext().getString(R.string.error_time_fence_wipe)));
					}
				}
			}
		});
		// Policy replies pass through BlockWipeHandler, then PolicyCallbackWrapper, and finally
		// reach policyTaskCallback above.
		BlockWipeHandler policyHandler = new BlockWipeHandler(this, new PolicyCallbackWrapper(this, policyTaskCallback));
		VZAbstractTask policiesTask = new VZPoliciesTask(this);
		policiesTask.addAsyncCallback(policyHandler);
		periodicTaskScheduler.addPeriodicTask(policiesTask);
		periodicTaskScheduler.start();
	}

	@Override
	public void commitLogin(final String secret) {
		try {
			Log.i(VZConfig.APP_TAG, "Initiating Commit Login...");
			String notificationId = null;
			String seckey;
			boolean newLogin = false;
			if (userLoggedIn) {
				seckey = getCredMgr().getSecKey();
				// The push notification id is optional here; if it cannot be read, the commit
				// continues and the id simply is not re-stored.
				try {
					notificationId = getCredMgr().getPushNotificationId();
				} catch (Exception ex) {
					Log.w(VZConfig.APP_TAG, "Notification id not found!");
				}

			} else {
				newLogin = true;
				credentialManager.init(this, false);
				seckey = getUser().getSecKey();
			}

			// The pin must be set before storeSecKey so that the key is stored under the new
			// secret; the notification id is then re-stored keyed by that same secret key.
			getCredMgr().setPin(secret);
			getCredMgr().storeSecKey(seckey, secret);
			if (!VZStringUtils.isNullOrEmpty(notificationId)) {
				getCredMgr().storePushNotificationId(notificationId, seckey);
			}
			if (newLogin) {
				// Only a new login copies the cookies from the login exchange into the cookie
				// manager; a returning user keeps the cookie manager that initSessionComponents
				// built.
				syncCookiesToManager();
			}
			getUser().setNa(0);
			// updateUser merges any empty server IP, rKey or domain from the current user, writes
			// the result to every store and replaces the user field; the API settings user is then
			// merged and stored the same way.
			updateUser(this.user);
			VZSettings vzSettings = apiSettings.getVZSettings();
			vzSettings.setUserAuthenticated(true);
			updateVZSettings(vzSettings);
			updateUser(apiSettings.getUser());
			// The policies held by the policy manager are persisted so that init can restore them
			// into apiSettings on the next start without a server call.
			dbDataStore.updatePolicies(policyManager.getPolicies());
			userEnteredSecret = true;
			userLoggedIn = true;
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, "Commit login exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public VZAbstractCancellableTask createFolder(final VZFile folder, final AsyncCallback asyncCallback, OnCancelListener onCancelListener) {
		Log.i(VZConfig.APP_TAG, "Create folder service invoked!!");

		VZCreateFolderTask createFolderTask = new VZCreateFolderTask(this, folder);
		// Failures are passed through unchanged. A success parses the new folder from the reply,
		// writes it to every store and returns it. A JSON error is forwarded to the caller, but an
		// exception thrown by a store is not caught here.
		createFolderTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onSuccess(Object result) {
						Log.i(VZConfig.APP_TAG, "Create folder service : response received!");
						ResponseString response = (ResponseString) result;

						try {
							VZFile vzFile = VZFile.parseCreateNewFolderJson(response.getDelegate());
							// The my-data-root flag is copied from the folder the caller passed
							// in, not taken from the server reply.
							vzFile.setMyDataRoot(folder.isMyDataRoot());
							for (DataStore dataStore : dataStores) {
								dataStore.addOrUpdateVZFile(vzFile);
							}

							asyncCallback.onSuccess(vzFile);
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Create folder service exception : JSONException");
							asyncCallback.onFailure(e);
						}
					}

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Create Folder service : Error response received! " + e.getMessage());
						asyncCallback.onFailure(e);

					}
				}));
		createFolderTask.addOnCancelListener(onCancelListener);
		scheduler.submitTask(createFolderTask);

		return createFolderTask;
	}

	@Override
	public VZAbstractCancellableTask createLinkShare(VZListItem vzFile, String password, String shareName, int drmLinkShare, int drmMaxOpenCount,
			AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Create Link Share service invoked!!");
		// The item must be a VZFile; any other VZListItem fails the cast before a task is created.
		final VZFile file = (VZFile) vzFile;
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Create Link Share service response received.");
				ResponseString response = (ResponseString) result;
				try {
					// On a reply with at least one share, the parsed shares are appended to the
					// file's existing list, the file is marked link-shared and written to
					// dbDataStore only, and the first new share is returned. An empty list, or any
					// exception, is reported as a plain VZException, which drops the original
					// cause.
					ArrayList<LinkShare> linkShares = LinkShare.parseLinkShareJson(response.getDelegate(),
							LinkShare.LinkSharedType.SHARED_BY_ME);

					if (linkShares.size() > 0) {
						ArrayList<LinkShare> actualLinkShares = file.getLinkShareList();
						actualLinkShares.addAll(linkShares);
						file.setLinkShareList(actualLinkShares);
						file.setIsLinkShared(true);
						dbDataStore.updateVZFile(file);
						asyncCallback.onSuccess(new LinkShareResponse(linkShares.get(0), file));
					} else {
						asyncCallback.onFailure(new VZException());
					}

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Create Link Share service exception : " + e.getMessage());
					asyncCallback.onFailure(new VZException());
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Create Link Share service failure : " + e.getMessage());

				asyncCallback.onFailure(e);
			}
		});
		VZLinkShareTask createLinkShareTask = new VZLinkShareTask(this, file, password, shareName, drmLinkShare, drmMaxOpenCount);
		createLinkShareTask.addAsyncCallback(callback);
		scheduler.submitTask(createLinkShareTask);
		return createLinkShareTask;
	}

	@Override
	public VZAbstractCancellableTask createWorkspace(VZListItem vzFile, String workspaceName, VZParticipantList newParticipants, AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Create workspace service invoked!!");
		final VZFile file = (VZFile) vzFile;
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Create workspace service response received.");
				ResponseString response = (ResponseString) result;
				try {
					// The reply is parsed against the file's id. A non-null workspace marks the
					// file as the collaboration root and persists it in dbDataStore. A null
					// workspace, or any exception, is reported as
					// WorkspaceRequestFailureException, while transport failures pass through
					// unchanged.
					Workspace workspace = Workspace.parseCreateCollaborationJSON(response.getDelegate(), file.getFile_id());
					if (workspace != null) {
						file.setIsCollaborated(true);
						file.setCollaborationRoot(true);
						file.setWorkspace(workspace);
						dbDataStore.updateVZFile(file);
						asyncCallback.onSuccess(new ShareResponse(file));
					} else {
						asyncCallback.onFailure(new WorkspaceRequestFailureException(new VZException()));
					}

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Create workspace service response exception. " + e.getMessage());
					asyncCallback.onFailure(new WorkspaceRequestFailureException(e));
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Create workspace service failure " + e.getMessage());
				asyncCallback.onFailure(e);
			}
		});
		VZWorkspaceTask createWorkspaceTask = new VZWorkspaceTask(this, file, workspaceName, newParticipants);
		createWorkspaceTask.addAsyncCallback(callback);
		scheduler.submitTask(createWorkspaceTask);

		return createWorkspaceTask;
	}

	@Override
	public VZAbstractCancellableTask deleteVZFile(final VZFile file, AsyncCallback deleteFileCallback) {
		Log.i(VZConfig.APP_TAG, "Delete VZ File service invoked!!");
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Delete VZ File service : response received!");

				// Local copies are deleted only after the server confirms, using the same five
				// delete flags that reject uses. A failure in any store stops the loop and reports
				// that exception to the caller.
				try {
					for (DataStore dataStore : dataStores) {
						VZFileDeleteFlags deleteFlags = new VZFileDeleteFlags(false, true, false, true, true);
						dataStore.deleteVZFile(file, deleteFlags);
					}
					deleteFileCallback.onSuccess(file);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Delete VZ File service exception: " + e.getMessage());
					deleteFileCallback.onFailure(e);
				}

			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Delete VZ File service : Error response received! " + e.getMessage());
				deleteFileCallback.onFailure(e);
			}
		});
		VZDeleteFileTask deleteFileTask = new VZDeleteFileTask(this, file);
		deleteFileTask.addAsyncCallback(callback);
		scheduler.submitTask(deleteFileTask);
		return deleteFileTask;
	}

	@Override
	public User getAccountDetails() {
		Log.i(VZConfig.APP_TAG, "Account service invoked!");
		return dbDataStore.getAccountDetails();
	}

	@Override
	public void getAllFiles(VZListItem vzFile, final AsyncCallback asyncCallback) {

		// The item must be a VZFile. A non-directory fails at once with a bare VZException and no
		// task is submitted.
		final VZFile file = (VZFile) vzFile;
		ElapsedTime elapsedTime = new ElapsedTime();

		Log.i(VZConfig.APP_TAG, "All files service invoked!");

		if (file.isDir()) {
			// Replies pass outward-in through FolderBrowseHandler, BlockWipeHandler and
			// PassthroughAccessHandler before the inner callback runs; the same chain is used by
			// getWorkspaces.
			FolderBrowseHandler handler = new FolderBrowseHandler(getContext(), new BlockWipeHandler(this, new PassthroughAccessHandler(getContext(), new AsyncCallback() {

						@Override
						public void onSuccess(Object result) {
							ResponseString response = (ResponseString) result;
							try {
								ArrayList<VZFile> files = VZFile.parseJson(response.getDelegate());

								Log.i(VZConfig.APP_TAG, "All service : response received! " + files.size());

								for (DataStore dataStore : dataStores) {
									// Stores receive the full parsed list, including hidden files;
									// only the list handed to the caller is filtered through
									// filterHiddenFiles.
									dataStore.updateAllFiles(file, files);
								}
								// The timer was started when the method was called, so this figure
								// covers queueing, the network call and the parsing.
								Log.i(VZConfig.APP_TAG, ("Took " + elapsedTime.getElapsedTime()) + " to complete all data request");
								BrowsingResponse browsingResponse = new BrowsingResponse(file, filterHiddenFiles(TelvobexClientImpl.this, files));
								asyncCallback.onSuccess(browsingResponse);
							} catch (JSONException e) {
								Log.e(VZConfig.APP_TAG, "All Service: JSONException");
								asyncCallback.onFailure(e);
							} catch (Exception e) {
								Log.e(VZConfig.APP_TAG, "All Service exception " + e.getMessage());
								asyncCallback.onFailure(e);
							}
						}

						@Override
						public void onFailure(Exception e) {
							Log.e(VZConfig.APP_TAG, "All service : Error response received! " + e.getMessage());
							asyncCallback.onFailure(e);
						}
					})));
			VZAbstractTask allFilesTask = new VZAllFilesTask(this, file, 1);
			allFilesTask.addAsyncCallback(handler);
			scheduler.submitTask(allFilesTask);
		} else {
			asyncCallback.onFailure(new VZException());
		}
	}

	@Override
	public void getAllVersions(VZListItem vzItem, AsyncCallback versionCallback) {
		Log.i(VZConfig.APP_TAG, "Get all versions of files service invoked!");
		final VZFile file = (VZFile) vzItem;
		// The user must be loaded, because showHiddenFiles is read from it. For example, a user
		// who shows hidden files sends 1 to the versions task, and any other user sends 0.
		boolean includeHiddenFiles = user.showHiddenFiles();
		int hidden = (includeHiddenFiles == true) ? 1 : 0;
		VZAbstractTask versionsTask = new VZGetVersionsTask(this, file, hidden);
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				ResponseString response = (ResponseString) result;

				try {
					// The version list is parsed against the requested file and added to every
					// store before the caller receives it; JSON errors and other exceptions are
					// both forwarded.
					VersionList fileVersionList = VZFileVersion.ParseJson(response.getDelegate(), file);
					Log.i(VZConfig.APP_TAG, "Get all versions of files service : response received!" + fileVersionList.size());
					for (DataStore dataStore : dataStores) {
						dataStore.addVersions(fileVersionList, file);
					}
					versionCallback.onSuccess(fileVersionList);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Get all versions of files Service: JSONException");
					versionCallback.onFailure(e);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get all versions of files Service exception " + e.getMessage());
					versionCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get all versions of files service : Error response received! " + e.getMessage());
				versionCallback.onFailure(e);
			}

		});
		versionsTask.addAsyncCallback(callback);
		scheduler.submitTask(versionsTask);
	}

	@Override
	public ApiSettings getApiSettings() {
		return apiSettings;
	}

	@Override
	public VZCloudService getCloudService() {
		return cloudService;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public VZCookieManager getCookieManager() {
		return cookieManager;
	}

	@Override
	public CredentialManager getCredMgr() {
		return credentialManager;
	}

	@Override
	public DBDataStore getDBDataStore() {
		return dbDataStore;
	}

	@Override
	public void getDomainURL(String domain, AsyncCallback asyncCallback) {
		// The caller's callback is attached directly, with no BlockWipeHandler, so the raw task
		// result reaches the caller unparsed.
		VZAbstractTask getUrlTask = new VZGetDomainURLTask(this, domain);
		getUrlTask.addAsyncCallback(asyncCallback);
		scheduler.submitTask(getUrlTask);

	}

	@Override
	public VZEventHub getEventHub() {
		return eventHub;
	}

	@Override
	public void getFetchPolicyTaskForStorageProvider(final AsyncCallback asyncCallback) {
		BlockWipeHandler policyHandler = new BlockWipeHandler(this, new PolicyCallbackWrapper(this, asyncCallback));
		VZAbstractTask policiesTask = new VZPoliciesTask(this);
		policiesTask.addAsyncCallback(policyHandler);
		scheduler.submitTask(policiesTask);
	}

	@Override
	public void getLinkShares(VZListItem vzItem, AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Get Link Shares service invoked!!");
		// The item must be a LinkShare. The parsed list replaces each store's link shares through
		// updateAllLinkShares, and any parse or store exception is forwarded to the caller.
		final LinkShare linkShare = (LinkShare) vzItem;
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Get Link shares service response received.");
				ResponseString response = (ResponseString) result;
				try {
					ArrayList<LinkShare> linkShares = LinkShare.parseJson(response.getDelegate());

					for (DataStore dataStore : dataStores) {
						dataStore.updateAllLinkShares(linkShares);
					}

					if (linkShare.isRootDir()) {
						asyncCallback.onSuccess(new BrowsingResponse(linkShare, linkShares));
					}

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get Link shares service response exception. " + e.getMessage());
					asyncCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get Link shares service response failure. " + e.getMessage());
				asyncCallback.onFailure(e);
			}
		});
		VZAbstractTask getLinkshareTask = new VZGetLinkSharesTask(this, linkShare);
		getLinkshareTask.addAsyncCallback(callback);
		scheduler.submitTask(getLinkshareTask);
	}

	@Override
	public ArrayList<LinkShare> getLinkSharesForFile(VZFile vzItem) {
		return getDBDataStore().getLinkSharesForFile(vzItem);
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public VZNetworkManager getNetworkManager() {
		return networkManager;
	}

	@Override
	public String getNonVersionedUrl() {
		// Resolves the base URL without the API prefix. When the field is null or empty, the
		// stored account's server IP is copied into it, so later calls skip the database. With no
		// stored account or IP, the field is returned unchanged.
		Log.d(VZConfig.APP_TAG, "############# Is URL Null? " + VZStringUtils.isNullOrEmpty(url));
		if (url == null || url.equalsIgnoreCase("")) {
			User user = dbDataStore.getAccountDetails();
			if (user != null) {
				Log.d(VZConfig.APP_TAG, "############# Is User Null? " + user.toString());
				Log.d(VZConfig.APP_TAG, "############# Is Server IP Null? " + VZStringUtils.isNullOrEmpty(user.getServerIp()));
				if (user.getServerIp() != null) {
					url = user.getServerIp();
				}
			}
		}
		Log.d(VZConfig.APP_TAG, "############# Final URL " + url);

		return url;
	}

	@Override
	public int getNotificationCount(int event) {
		return getDBDataStore().getNotificationCount(event);
	}

	@Override
	public void getOfflineData(VZListItem vzItem, AsyncCallback asyncCallback) {
		Log.d(VZConfig.APP_TAG, "******* Calling getOfflineData() *******");
		final VZFile file = (VZFile) vzItem;
		// The caller's callback is attached directly, so it receives whatever the offline files
		// task produces, with no parsing or store updates done here.
		VZAbstractTask getOfflineDataTask = new VZOfflineFilesTask(this, file);
		getOfflineDataTask.addAsyncCallback(asyncCallback);
		scheduler.submitTask(getOfflineDataTask);
	}

	@Override
	public VZPolicyManager getPolicyManager() {
		return policyManager;
	}

	@Override
	public void getRecentFiles(VZListItem vzFile, final AsyncCallback asyncCallback) {
		// The item is used only as the parent in the returned BrowsingResponse; the recent files
		// task itself takes no file. The returned list is not filtered for hidden files.
		final VZFile file = (VZFile) vzFile;
		ElapsedTime elapsedTime = new ElapsedTime();
		Log.i(VZConfig.APP_TAG, "Recent files service invoked!");

		BlockWipeHandler handler = new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Recent files service : Error response received! " + e.getMessage());
						asyncCallback.onFailure(e);

					}

					@Override
					public void onSuccess(Object result) {
						ResponseString response = (ResponseString) result;
						try {
							ArrayList<VZFile> files = VZFile.parseJson(response.getDelegate());
							Log.i(VZConfig.APP_TAG, "Recent files service : response received! " + files.size());
							for (DataStore datastore : dataStores) {
								// An SQLiteException from any store reports failure and returns at
								// once, so later stores are not updated and no success is sent;
								// other store exceptions reach the outer catch.
								try {
									datastore.updateRecentFiles(files);
								} catch (SQLiteException e) {
									Log.e(VZConfig.APP_TAG, "Recent files service : SQL Exception");
									asyncCallback.onFailure(e);
									return;
								}
							}
							Log.i(VZConfig.APP_TAG, ("Took " + elapsedTime.getElapsedTime()) + " to complete recent request");
							BrowsingResponse recentResponse = new BrowsingResponse(file, files);
							asyncCallback.onSuccess(recentResponse);

						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Recent files service : JSONException");
							asyncCallback.onFailure(e);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(VZConfig.APP_TAG, "Recent files service exception: " + e.getMessage());
							asyncCallback.onFailure(e);
						}
					}
				});
		VZAbstractTask recentFilesTask = new VZRecentFilesTask(this);
		recentFilesTask.addAsyncCallback(handler);
		scheduler.submitTask(recentFilesTask);
	}

	@Override
	public void getTrashFiles(VZListItem vzFile, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Trash files service invoked!");
		final VZFile file = (VZFile) vzFile;
		// The trashed list replaces the folder's trash in every store and is returned unfiltered;
		// JSON and other exceptions are both forwarded.
		VZAbstractTask trashTask = new VZTrashedData(this, file, 1);
		trashTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onSuccess(Object result) {
						ResponseString response = (ResponseString) result;
						try {
							ArrayList<VZFile> files = VZFile.parseJson(response.getDelegate());

							Log.i(VZConfig.APP_TAG, "Trash service : response received! " + files.size());

							for (DataStore dataStore : dataStores) {
								dataStore.updateTrashed(file, files);
							}

							BrowsingResponse trashResponse = new BrowsingResponse(file, files);
							asyncCallback.onSuccess(trashResponse);
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Trash Service: JSONException");
							asyncCallback.onFailure(e);
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Trash Service exception " + e.getMessage());
							asyncCallback.onFailure(e);
						}
					}

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Trash service : Error response received! " + e.getMessage());
						asyncCallback.onFailure(e);

					}
				}));
		scheduler.submitTask(trashTask);
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public ArrayList<User> getUsers() {
		return dbDataStore.getUsers();
	}

	@Override
	public void getUsersAndGroups(final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Get Users and Groups service invoked!!");
		VZAbstractTask getUsersAndGroupsTask = new VZUsersTask(this);

		getUsersAndGroupsTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get Users and Groups service failure: " + e.getMessage());
				asyncCallback.onFailure(e);
			}

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Get Users and Groups service response received.");

				ResponseString response = (ResponseString) result;
				try {
					// The parsed users and groups map goes straight to the caller and is not
					// written to any store.
					VZHashMap map = Group.parseUsersAndGroupResponse(response.getDelegate());
					asyncCallback.onSuccess(map);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Get Users and Groups service : JSONException");
					asyncCallback.onFailure(e);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get Users and Groups service exception: " + e.getMessage());
					asyncCallback.onFailure(e);
				}
			}
		}));

		scheduler.submitTask(getUsersAndGroupsTask);
	}

	@Override
	public VZSettings getVZSettings() {
		return dbDataStore.getVZSettings();
	}

	@Override
	public String getVersionedUrl() {
		Log.d(VZConfig.APP_TAG, "############# Is URL Null? " + VZStringUtils.isNullOrEmpty(url));
		// Works like getNonVersionedUrl but appends "v2/" directly. For example, a url of "host/"
		// becomes "host/v2/", so the base URL is expected to end with a slash, and an empty url
		// yields just "v2/".
		if (url == null || url.equalsIgnoreCase("")) {
			User user = dbDataStore.getAccountDetails();
			if (user != null) {
				Log.d(VZConfig.APP_TAG, "############# Is User Null? " + user.toString());
				Log.d(VZConfig.APP_TAG, "############# Is Server IP Null? " + VZStringUtils.isNullOrEmpty(user.getServerIp()));
				if (user.getServerIp() != null) {
					url = user.getServerIp();
				}
			}
		}
		Log.d(VZConfig.APP_TAG, "############# Final URL " + url);

		return (url + "v2/");
	}

	@Override
	public Workspace getWorkspace(VZFile file) {
		return getDBDataStore().getCollaboration(file);
	}

	@Override
	public VZParticipantList getWorkspaceParticipantsData(
			VZListItem vzFile) {
		return dbDataStore.getParticipantList(vzFile);
	}

	@Override
	public void getWorkspaces(VZListItem file, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Get Workspace service invoked!!");

		// The item must be a VZFile. The parsed children replace the workspace's collaborations in
		// every store, and any exception from parsing or a store is forwarded to the caller.
		final VZFile workspaceShare = (VZFile) file;
		FolderBrowseHandler callback = new FolderBrowseHandler(getContext(), new BlockWipeHandler(this, new PassthroughAccessHandler(getContext(), new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Get Workspace service response received.");
				ResponseString response = (ResponseString) result;

				try {
					ArrayList<VZFile> files = VZFile.parseJsonForWorkspaceV2(workspaceShare, response.getDelegate());

					for (DataStore dataStore : dataStores) {
						dataStore.updateCollaborations(workspaceShare, files);
					}

					BrowsingResponse collaborationResponse = new BrowsingResponse(workspaceShare, files);
					asyncCallback.onSuccess(collaborationResponse);

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get Workspace service exception: " + e.getMessage());
					asyncCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get Workspace service failure: " + e.getMessage());
				asyncCallback.onFailure(e);
			}
		})));
		VZAbstractTask workspacesTask = new VZGetWorkspacesTask(this, workspaceShare);
		workspacesTask.addAsyncCallback(callback);
		scheduler.submitTask(workspacesTask);
	}

	@Override
	public VZAbstractCancellableTask handshake(String url, final AsyncCallback asyncCallback, OnCancelListener onCancelListener) {
		Log.i(VZConfig.APP_TAG, "Handshake service invoked!");

		// The URL is normalised first but not saved in the url field. No BlockWipeHandler is used,
		// and the settings built from the reply are returned without being stored.
		VZHandshakeTask handshakeTask = new VZHandshakeTask(this, VZUtilities.normalisedUrl(url));
		handshakeTask.addAsyncCallback(new AsyncCallback() {

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Handshake service failure: " + e.getMessage());
				asyncCallback.onFailure(e);
			}

			@Override
			public void onSuccess(Object result) {

				// Only a string reply is accepted; any other result type fails with a bare
				// VZException.
				if (result instanceof ResponseString) {
					Log.i(VZConfig.APP_TAG, "Handshake service response received.");
					try {
						ResponseString response = (ResponseString) result;
						VZSettings vzSettings = new VZSettings();
						vzSettings.setPropertiesFromString(response.getDelegate());
						asyncCallback.onSuccess(vzSettings);
					} catch (Exception e) {
						Log.e(VZConfig.APP_TAG, "Handshake service exception: " + e.getMessage());
						asyncCallback.onFailure(e);
					}
				} else {
					asyncCallback.onFailure(new VZException());
				}
			}

		});
		scheduler.submitTask(handshakeTask);
		return handshakeTask;

	}

	@Override
	public VZAbstractCancellableTask hideVZFile(VZFile vzItemFile, final VZFile hiddenFile, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Hide file service invoked!!");
		VZHideFileTask hideFileTask = new VZHideFileTask(this, hiddenFile);
		hideFileTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onSuccess(Object result) {
						Log.i(VZConfig.APP_TAG, "Hide file service : response received!");
						ResponseString response = (ResponseString) result;
						try {
							// Status 1 from the reply is the only success. The file is then marked
							// HIDDEN in memory and in every store; any other status fails with a
							// bare VZException.
							int status = VZFile.parseStatusJson(response.getDelegate());
							if (status == 1) {
								hiddenFile.setHiddenStatus(VZFile.FileVisibilityStatusType.HIDDEN);
								for (DataStore dataStore : dataStores) {
									dataStore.updateHiddenStatus(hiddenFile);
								}
								callback.onSuccess(hiddenFile);
							} else {
								callback.onFailure(new VZException());
							}
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Hide file service exception: JSONException");
							callback.onFailure(e);
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Hide file service exception: " + e.getMessage());
							callback.onFailure(e);
						}
					}

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Hide File service : Error response received! " + e.getMessage());
						callback.onFailure(e);
					}
				}));
		scheduler.submitTask(hideFileTask);
		return hideFileTask;
	}

	/**
	 * Returns the same list instance, unfiltered, when there is no user or when the user shows
	 * hidden files. Otherwise it builds a new VZFileList without hidden files; for example, three
	 * files with one hidden give a two-item list, and a null input gives an empty list.
	 */
	public static ArrayList filterHiddenFiles(TelvobexClientImpl telvobexClientImpl, ArrayList allFiles) {
		if (telvobexClientImpl.getUser() == null || telvobexClientImpl.getUser().showHiddenFiles()) {
			return allFiles;
		}
		ArrayList<VZFile> files = new VZFileList();
		if (allFiles != null) {
			for (VZFile file : (ArrayList<VZFile>) allFiles) {
				if (!file.isFileHidden()) {
					files.add(file);
				}
			}
		}
		return files;
	}

	@Override
	public void init() {

		// The guard reads the flag through the static wrapper, so getInstance must run first. Any
		// exception inside is only printed, and because setInitialized(true) is the last step in
		// the try, a failed init leaves the client uninitialized and a later call runs it again.
		if (!TelvobexClientImpl.instance.isInitialized()) {
			try {
				context = VZApplication.getVZApplicationContext();
				Log.i(VZConfig.APP_TAG, "Initializing TelvobexClient 2 ......");
				// The periodic scheduler is built on the main scheduler, so that scheduler must
				// exist first.
				scheduler = new VZScheduler();
				periodicTaskScheduler = new VZPeriodicTaskScheduler(scheduler);
				Log.i(VZConfig.APP_TAG, "Initiating EventHub......");
				eventHub = new VZEventHub(getContext());
				// All event types are registered before the network manager is created, because
				// that manager takes the NETWORK_UPDATE observable from the hub.
				eventHub.addObservableEvent(new VZObservable(VZEventType.POLICY));
				eventHub.addObservableEvent(new VZObservable(VZEventType.NETWORK_UPDATE));
				eventHub.addObservableEvent(new VZObservable(VZEventType.BLOCK_WIPE_NOTIFICATION));
				eventHub.addObservableEvent(new VZObservable(VZEventType.PUSH_NOTIFICATION));
				eventHub.addObservableEvent(new VZObservable(VZEventType.NETWORK_SWITCH_ALERT));
				eventHub.addObservableEvent(new VZObservable(VZEventType.PAGES_RELOAD));
				eventHub.addObservableEvent(new VZObservable(VZEventType.USER_INFO_RELOAD));
				eventHub.addObservableEvent(new VZObservable(VZEventType.ACTION_BAR_RELOAD));
				eventHub.addObservableEvent(new VZObservable(VZEventType.LIST_REFRESH));
				eventHub.addObservableEvent(new VZObservable(VZEventType.APP_RELOAD));
				eventHub.addObservableEvent(new VZObservable(VZEventType.LANGUAGE_CHANGED));
				eventHub.addObservableEvent(new VZObservable(VZEventType.VZITEM_REMOVED));

				Log.i(VZConfig.APP_TAG, "Initiating NetworkManager......");
				networkManager = new VZNetworkManager(getContext(), eventHub.getObservableForEvent(VZEventType.NETWORK_UPDATE));
				networkManager.init();

				Log.i(VZConfig.APP_TAG, "Initiating DatabaseManager......");
				// The database helper is initialized before the DBDataStore is created, and the
				// store is registered before getVZSettings and getAccountDetails read from it.
				VZDatabaseHelper.getInstance().init();

				Log.i(VZConfig.APP_TAG, "Creating datastores......");
				DBDataStore dbDataStore = new DBDataStore();
				dbDataStore.setContext(context);
				setDBDataStore(dbDataStore);
				dataStores.add(dbDataStore);

				Log.i(VZConfig.APP_TAG, "Initiating CacheManager......");
				VZCacheManager.getInstance().init(dbDataStore);

				// Both session flags come from the single stored userAuthenticated setting, so a
				// device that finished commitLogin earlier resumes as logged in with its secret
				// entered.
				userEnteredSecret = userLoggedIn = getVZSettings().userAuthenticated();
				user = getAccountDetails();
				if (userLoggedIn) {
					// A restored session rebuilds apiSettings entirely from stored settings, user
					// and policies, with no server call, then creates the policy manager before
					// the session components that may use it.
					apiSettings = new ApiSettings();
					apiSettings.setVZSettings(TelvobexClientImpl.instance.getDBDataStore().getVZSettings());
					apiSettings.setUser(TelvobexClientImpl.instance.getUser());
					apiSettings.setVaultProfile(TelvobexClientImpl.instance.getDBDataStore().getPolicies());
					policyManager = new VZPolicyManager(this);
					initSessionComponents();
				}
				Log.i(VZConfig.APP_TAG, "Initiating Cloud Service......");
				cloudService = new VZCloudServiceImpl(this);
				TelvobexClientImpl.instance.setInitialized(true);
				Log.i(VZConfig.APP_TAG, "Telvobex Client 2 initiated successfully......");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean isInitialized() {

		return initialized;
	}

	@Override
	public VZAbstractCancellableTask linkUnshare(final LinkShare linkShare, final AsyncCallback asyncCallback, OnCancelListener onCancelListener) {
		Log.i(VZConfig.APP_TAG, "Link Unshare service invoked!!");
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Link Unshare service response received.");
				ResponseString response = (ResponseString) result;
				try {
					int status = VZFile.parseStatusJson(response.getDelegate());

					if (status == 1) {
						for (DataStore dataStore : dataStores) {
							dataStore.deleteLinkShare(linkShare);
						}
						asyncCallback.onSuccess(linkShare);
					} else {
						asyncCallback.onFailure(new VZException());
					}

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Link Unshare service exception " + e.getMessage());
					asyncCallback.onFailure(new VZException(e));

				}

			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Link Unshare service : Error response received! " + e.getMessage());
				asyncCallback.onFailure(e);

			}

		});

		VZLinkUnshareTask deleteLinkShareTask = new VZLinkUnshareTask(this, linkShare);
		deleteLinkShareTask.addAsyncCallback(callback);
		deleteLinkShareTask.addOnCancelListener(onCancelListener);
		scheduler.submitTask(deleteLinkShareTask);
		return deleteLinkShareTask;
	}

	@Override
	public VZAbstractCancellableTask login(TelvobexAuthData telvobexAuthData, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "login service invoked!");
		final String domainName = telvobexAuthData.getDomainName();
		// Login replies are not wrapped in BlockWipeHandler; blocked and wiped status codes are
		// handled inline in onFailure below.
		final DeviceInfo deviceInfo = telvobexAuthData.getDeviceInfo();

		AsyncCallback callback = new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Login service : response received!");

				ResponseString responseString = (ResponseString) result;
				LoginResponse response = new LoginResponse();
				try {
					response.setPropertiesFromString(responseString.getDelegate());
					// A successful reply replaces apiSettings, user and policyManager, and stamps
					// the settings with the current url, API version 2, the "v2" prefix and the
					// chosen locale. Nothing is persisted until commitLogin. Only a JSONException
					// is caught and forwarded.
					apiSettings = response.getApiSettings();
					String secKey = response.getSecKey();
					String rKey = response.getrKey();

					user = apiSettings.getUser();
					policyManager = new VZPolicyManager(TelvobexClientImpl.this);

					VZSettings vzSettings = apiSettings.getVZSettings();
					vzSettings.setServerUrl(url);
					vzSettings.setApiVersion(2);
					vzSettings.setApiVersionUrlPrefix("v2");
					vzSettings.setUserSelectedLocale(telvobexAuthData.getLocale());
					// use the smaller of the server limit and the user-defined sync limit
					long userDefinedDataSyncLimit = user.getUserDefinedDataSyncLimit();
					long cellularDataSyncLimitServer = policyManager.cellularDataSyncLimitPerMonth();
					// For example, a server limit of 500 and a user limit of 1000 give 500; when
					// the two limits are equal, the user-defined value is the one kept.
					long userLimit = cellularDataSyncLimitServer < userDefinedDataSyncLimit ? cellularDataSyncLimitServer : userDefinedDataSyncLimit;

					user.setUserDefinedDataSyncLimit(userLimit);

					user.setQuota(user.getQuota());
					user.setTimezone(user.getTimezone());
					user.setActualUsage(user.getActualUsage());
					user.setUsage(user.getUsage());
					user.setLastBackupTime(user.getLastBackupTime());
					user.setLastAccessIp(user.getLastAccessIp());
					user.setSecKey(secKey);
					user.setRKey(rKey);
					user.setDeviceInfo(deviceInfo);
					// The data sync start is set to the current time only while it still holds
					// Long.MIN_VALUE, so an earlier start time survives a new login.
					if (user.getDataSyncStartTimestamp() == Long.MIN_VALUE) {
						user.setDataSyncStartTimestamp(System.currentTimeMillis());
					}
					user.setServerIp(url);
					user.setDomainName(domainName);
					apiSettings.setUser(user);
					apiSettings.setVZSettings(vzSettings);

					// Runs after apiSettings and user are in place, so the new credential and
					// cookie managers see this session's user.
					initSessionComponents();
					asyncCallback.onSuccess(user);

				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Login service : Error parsing JSON response! ");
					asyncCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Login failed.." + e.getMessage());

				if (e instanceof VZException) {
					VZException exception = (VZException) e;
					// Blocked or wiped codes send the time-based wipe notification but do not
					// return, so the caller still gets the original exception at the end.
					if (VZUtilities.blockedStatusCodes(exception)) {
						Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
						VZObservable observable = eventHub.getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
						if (observable != null) {
							observable.setChanged();
							observable.notifyObservers(
									new VZStatus(WipeOutNotificationType.TIME_BASED, getContext().getString(R.string.error_time_fence_wipe)));
						}
					} else if(exception.getErrorCode()==VZCloudConfig.MFA_REQUIRED) {
						ResponseObject responseObject=exception.getResponseObject();
						// A multi-factor reply with a string body becomes a
						// MultiFactorAuthException populated from the JSON, and the cookie manager
						// is replaced before the caller is told. A body that is not a
						// ResponseString falls through to the original exception.
						if(responseObject instanceof ResponseString) {
							MultiFactorAuthException e1=new MultiFactorAuthException();
							ResponseString responseString=(ResponseString) responseObject;
							try {
								JSONObject jsonObject=new JSONObject(responseString.getDelegate());
								e1.setPropertiesFromJSON(jsonObject);
								cookieManager=new VZCookieManager(TelvobexClientImpl.this);
								asyncCallback.onFailure(e1);
								return;
							} catch (JSONException e2) {
								asyncCallback.onFailure(e2);
								return;
							}
						}
					} else if(exception.getErrorCode()== VZCloudConfig.PASSWORD_CHANGE_REQUIRED) {
						// The password change case is rewrapped as
						// PasswordChangeRequiredException, with the same error code and server
						// response kept for the caller.
						VZException error=new PasswordChangeRequiredException();
						error.setErrorCode(VZCloudConfig.PASSWORD_CHANGE_REQUIRED);
						error.setResponseObject(exception.getResponseObject());
						asyncCallback.onFailure(error);
						return;
					}

				}

				asyncCallback.onFailure(e);
			}
		};
		// The url field must be set before getVersionedUrl runs, because the login task is built
		// with the versioned form of this URL.
		this.url = VZUtilities.normalisedUrl(telvobexAuthData.getUrl());
		VZLoginTask loginTask = new VZLoginTask(this, telvobexAuthData.getUserName(), telvobexAuthData.getPwd(), getVersionedUrl(),
				deviceInfo);
		loginTask.addAsyncCallback(callback);
		scheduler.submitTask(loginTask);
		return loginTask;
	}

	@Override
	public void logout(final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Logout service invoked!");
		AsyncCallback callback = new AsyncCallback() {

			// Tears down local state in a fixed order: the database is wiped and the user cleared,
			// then shutdownClient stops the schedulers and drops the static instance. Notification
			// registration, files, notifications and credentials are cleaned up next, and both
			// session flags are reset. The cleanup ends by calling the listener set through
			// setOnVersionChangedListener.
			public void cleanUpAfterLogout() {
				Log.i(VZConfig.APP_TAG, "Post logout cleanup started...");
				dbDataStore.wipe();
				user = null;
				shutdownClient();
				VZUtilities.unregisterFromNotificationService(context);
				VZFileUtils.cleanFolderRecursively(context);
				VZNotificationBuilder.getInstance().cleanUp();
				if (credentialManager != null) {
					credentialManager.setInitialized(false);
					credentialManager.cleanUp(getContext());
				}
				setUserDidEnterSecret(false);
				setUserDidLogin(false);
				Log.i(VZConfig.APP_TAG, "Post logout cleanup ended...");
				versionChangedListener.onUpgrade(2, 2);
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Logout service : Error response received! " + e.getMessage());
				// Cleanup runs even when the server call fails, and the caller is still told
				// success, with a ForceLogoutResponse over an empty string, so local data is
				// always wiped.
				cleanUpAfterLogout();
				if (asyncCallback != null) {
					asyncCallback.onSuccess(new ForceLogoutResponse(new ResponseString("")));
				}

			}

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Logout service : response received!");
				cleanUpAfterLogout();
				if (asyncCallback != null) {
					asyncCallback.onSuccess(new ForceLogoutResponse((ResponseObject) result));
				}
			}
		};

		VZAbstractTask logoutTask = new VZLogoutTask(this);
		logoutTask.addAsyncCallback(callback);
		scheduler.submitTask(logoutTask);

	}

	@Override
	public VZAbstractCancellableTask multiFactorAuth(TelvobexAuthData telvobexAuthData, final AsyncCallback asyncCallback) {
		final String domainName = telvobexAuthData.getDomainName();
		final DeviceInfo deviceInfo = telvobexAuthData.getDeviceInfo();

		AsyncCallback callback = new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Login service : response received!");

				ResponseString responseString = (ResponseString) result;
				LoginResponse response = new LoginResponse();
				try {
					response.setPropertiesFromString(responseString.getDelegate());
					// Success handling is the same as in login: the session is rebuilt from the
					// reply, limits are merged and session components are created, but nothing is
					// persisted.
					apiSettings = response.getApiSettings();
					String secKey = response.getSecKey();
					String rKey = response.getrKey();

					user = apiSettings.getUser();

					policyManager = new VZPolicyManager(TelvobexClientImpl.this);

					VZSettings vzSettings = apiSettings.getVZSettings();
					vzSettings.setServerUrl(url);
					vzSettings.setApiVersion(2);
					vzSettings.setApiVersionUrlPrefix("v2");
					vzSettings.setUserSelectedLocale(telvobexAuthData.getLocale());
					// use the smaller of the server limit and the user-defined sync limit
					long userDefinedDataSyncLimit = user.getUserDefinedDataSyncLimit();
					long cellularDataSyncLimitServer = policyManager.cellularDataSyncLimitPerMonth();
					// As in login: for example, a server limit of 200 and a user limit of 300
					// store 200 as the user's sync limit.
					long userLimit = cellularDataSyncLimitServer < userDefinedDataSyncLimit ? cellularDataSyncLimitServer : userDefinedDataSyncLimit;

					user.setUserDefinedDataSyncLimit(userLimit);

					user.setQuota(user.getQuota());
					user.setTimezone(user.getTimezone());
					user.setActualUsage(user.getActualUsage());
					user.setUsage(user.getUsage());
					user.setLastBackupTime(user.getLastBackupTime());
					user.setLastAccessIp(user.getLastAccessIp());
					user.setSecKey(secKey);
					user.setRKey(rKey);
					user.setDeviceInfo(deviceInfo);
					if (user.getDataSyncStartTimestamp() == Long.MIN_VALUE) {
						user.setDataSyncStartTimestamp(System.currentTimeMillis());
					}
					user.setServerIp(url);
					user.setDomainName(domainName);
					apiSettings.setUser(user);
					apiSettings.setVZSettings(vzSettings);

					initSessionComponents();
					asyncCallback.onSuccess(user);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Login service : Error parsing JSON response! ");
					asyncCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Login failed.." + e.getMessage());

				// Only a password change is handled specially: the session is logged out first,
				// then the caller receives a PasswordChangeRequiredException carrying the original
				// response. The shown logout always reports through onSuccess. No blocked-status
				// or multi-factor handling happens here.
				if (e instanceof VZException && ((VZException)e).getErrorCode()==VZCloudConfig.PASSWORD_CHANGE_REQUIRED) {
					VZException exception = (VZException) e;
					logout(new AsyncCallback() {
						@Override
						public void onFailure(Exception e) {
							VZException e1=new PasswordChangeRequiredException();
							e1.setErrorCode(VZCloudConfig.PASSWORD_CHANGE_REQUIRED);
							e1.setResponseObject(exception.getResponseObject());
							asyncCallback.onFailure(e1);
						}

						@Override
						public void onSuccess(Object result) {
							VZException e1=new PasswordChangeRequiredException();
							e1.setErrorCode(VZCloudConfig.PASSWORD_CHANGE_REQUIRED);
							e1.setResponseObject(exception.getResponseObject());
							asyncCallback.onFailure(e1);
						}
					});
				} else {
					asyncCallback.onFailure(e);
				}
			}
		};
		// As in login, the url field is set first because the task takes the versioned URL derived
		// from it.
		this.url = VZUtilities.normalisedUrl(telvobexAuthData.getUrl());
		MultiFactorAuthTask multiFactorAuthTask = new MultiFactorAuthTask(this, telvobexAuthData.getUserName(), telvobexAuthData.getPwd(), getVersionedUrl(),
				deviceInfo);
		multiFactorAuthTask.addAsyncCallback(callback);
		scheduler.submitTask(multiFactorAuthTask);
		return multiFactorAuthTask;
	}

	@Override
	public VZAbstractSyncableCancellableTask openFile(VZFile file, int loadOption, AsyncCallback callback, OnProgressListener onProgressListener, OnCancelListener onCancelListener) {
		// The decrypted file goes to the local temp path for this file. Unlike addFileToVault, the
		// caller's progress and cancel listeners are attached directly.
		String destPath = VZUtilities.getLocalTempPath(file);
		VZDecryptedDownload decryptedDownload = new VZDecryptedDownload(this, file, destPath, loadOption);
		decryptedDownload.addAsyncCallback(callback);
		decryptedDownload.addOnProgressListener(onProgressListener);
		decryptedDownload.addOnCancelListener(onCancelListener);
		scheduler.submitTask(decryptedDownload);
		return decryptedDownload;
	}

	@Override
	public VZAbstractCancellableTask passthroughAuthentication(final VZFile file, String username, String password, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Passthrough Authentication service invoked!!");
		VZPassthroughAuthenticationTask authenticationTask = new VZPassthroughAuthenticationTask(this, file, username, password);
		authenticationTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Passthrough Authentication service : response received!");
				ResponseString response = (ResponseString) result;
				try {
					// Status 1 from the reply is the only success and returns the same file. Any
					// other status fails with a bare VZException, and only JSON errors are caught.
					if (VZFile.parseStatusJson(response.getDelegate()) == 1) {
						asyncCallback.onSuccess(file);
					} else {
						asyncCallback.onFailure(new VZException());
					}
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Passthrough Authentication service exception : JSONException");
					asyncCallback.onFailure(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Passthrough Authentication service : Error response received! " + e.getMessage());
				asyncCallback.onFailure(e);
			}
		}));
		scheduler.submitTask(authenticationTask);
		return authenticationTask;
	}

	@Override
	public VZAbstractCancellableTask reject(final VZFile file, final AsyncCallback asyncCallback, OnCancelListener onCancelListener) {
		Log.i(VZConfig.APP_TAG, "Reject Workspace service invoked!!");
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Reject Workspace service : response received!");
				try {
					// Uses the same five delete flags as deleteVZFile, so rejecting a workspace
					// removes the local entry in the same way; store failures are wrapped in
					// VZException.
					for (DataStore dataStore : dataStores) {
						VZFileDeleteFlags deleteFlags = new VZFileDeleteFlags(false, true, false, true, true);
						dataStore.deleteVZFile(file, deleteFlags);
					}
					asyncCallback.onSuccess(file);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Reject Workspace service exception: " + e.getMessage());
					asyncCallback.onFailure(new VZException(e));
				}

			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Reject Workspace service : Error response received! " + e.getMessage());
				asyncCallback.onFailure(e);

			}
		});
		VZWorkspaceRejectTask shareRejectTask = new VZWorkspaceRejectTask(this, file);
		shareRejectTask.addAsyncCallback(callback);
		shareRejectTask.addOnCancelListener(onCancelListener);
		scheduler.submitTask(shareRejectTask);

		return shareRejectTask;
	}

	@Override
	public VZAbstractCancellableTask removeWorkspace(final VZFile file, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Remove Workspace service invoked!!");
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Remove Workspace service : response received!");

				try {
					// The collaboration rows are removed before the file itself is updated in each
					// store.
					for (DataStore dataStore : dataStores) {
						dataStore.deleteCollaboration(file);
					}
					file.setIsCollaborated(false);
					file.setCollaborationRoot(false);
					// The old workspace name must be read into the temp name before
					// setWorkspace(null) clears it. If the file has no workspace, this line throws
					// and the caller gets a wrapped VZException.
					file.setTempWorkspaceName(file.getWorkspace().getWorkspaceName());
					file.setWorkspace(null);

					for (DataStore dataStore : dataStores) {
						dataStore.updateVZFile(file);
					}
					asyncCallback.onSuccess(new UnshareResponse(file));
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Remove Workspace service exception: " + e.getMessage());
					asyncCallback.onFailure(new VZException(e));
				}

			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Remove Workspace service : Error response received! " + e.getMessage());
				asyncCallback.onFailure(e);

			}
		});
		VZWorkspaceUnshareTask workspaceUnshareTask = new VZWorkspaceUnshareTask(this, file);
		workspaceUnshareTask.addAsyncCallback(callback);
		scheduler.submitTask(workspaceUnshareTask);

		return workspaceUnshareTask;
	}

	@Override
	public VZAbstractCancellableTask renameVZFile(final VZFile file, final String newName, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Rename File service invoked!!");
		VZRenameFileTask renameTask = new VZRenameFileTask(this, file, newName);
		renameTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onSuccess(Object result) {
						Log.i(VZConfig.APP_TAG, "Rename File service : response received!");
						ResponseString response = (ResponseString) result;

						try {
							int status = VZFile.parseStatusJson(response.getDelegate());
							// On status 1, every store updates both the alias and the link shares
							// that use it, and only then is the in-memory alias changed. Any other
							// status fails with a bare VZException, and only JSON errors are
							// caught here.
							if (status == 1) {
								for (DataStore database : dataStores) {
									database.updateAliasName(file, newName);
									database.updateLinkSharesWithAliasedName(file, newName);
								}
								file.setAliasName(newName);
								callback.onSuccess(file);
							} else {
								callback.onFailure(new VZException());
							}
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Rename File service exception : JSONException");
							callback.onFailure(e);
						}
					}

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Rename File service : Error response received! " + e.getMessage());
						callback.onFailure(e);

					}
				}));
		scheduler.submitTask(renameTask);
		return renameTask;
	}

	@Override
	public VZAbstractCancellableTask resendOTP(final AsyncCallback asyncCallback) {
		ResendOTPTask resendOTPTask=new ResendOTPTask(this);
		resendOTPTask.addAsyncCallback(new AsyncCallback() {
			@Override
			public void onFailure(Exception e) {
				asyncCallback.onFailure(e);
			}

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Unhide file service : response received!");
				ResponseString response = (ResponseString) result;
				try {
					// Status is read with the MultiFactorAuthSettings parser. On status 1 the raw
					// task result, not a parsed object, is passed to the caller.
					int status = MultiFactorAuthSettings.parseStatusJson(response.getDelegate());
					if (status == 1 ) {
						asyncCallback.onSuccess(result);
					} else {
						asyncCallback.onFailure(new VZException());
					}
				} catch (Exception e) {
					asyncCallback.onFailure(e);
				}
			}
		});
		scheduler.submitTask(resendOTPTask);
		return resendOTPTask;
	}

	@Override
	public void resetSecret(String secret) {
		// Reuses commitLogin, so with userLoggedIn true the secret key already held by the
		// credential manager is stored again under the new secret.
		commitLogin(secret);
	}

	@Override
	public void resume() {
		// A new periodic scheduler is built on the existing main scheduler before the checks are
		// scheduled again; resume pairs with suspendClient, which only stops the periodic
		// scheduler.
		periodicTaskScheduler = new VZPeriodicTaskScheduler(scheduler);
		schedulePolicyChecks();

	}

	@Override
	public VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity activity, AsyncCallback asyncCallback) {
		Bundle options = new Bundle();
		// The server version string is stored under the bundle key "key_sever_version", spelled
		// exactly as the log task reads it here.
		options.putString("key_sever_version", VZUtilities.getServerVersionString(activity, getVZSettings()));

		// With no logger set, no task is created and null is returned, so callers must handle a
		// null task.
		if (getLogger() == null) {
			return null;
		}
		SendCrashDebugLogTask debugLogTask = new SendCrashDebugLogTask(activity, getLogger().getLoggerConfig(), options, getVZSettings().getUserSelectedLocale());
		debugLogTask.addAsyncCallback(asyncCallback);
		scheduler.submitTask(debugLogTask);
		return debugLogTask;
	}

	@Override
	public VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity activity, AsyncCallback asyncCallback) {
		// Same guard as the crash log variant: no logger means no task and a null return value.
		if (this.getLogger() != null) {
			Bundle options = new Bundle();
			options.putString("key_sever_version", VZUtilities.getServerVersionString(activity, getVZSettings()));

			SendDebugLogTask debugLogTask = new SendDebugLogTask(activity, getLogger().getLoggerConfig(), options, getVZSettings().getUserSelectedLocale());
			debugLogTask.addAsyncCallback(asyncCallback);
			scheduler.submitTask(debugLogTask);
			return debugLogTask;
		} else {
			return null;
		}
	}

	@Override
	public void sendNotificationRegIdToVaultBackend(String registrationId, AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Send Notification Reg Id to Vault Backend service invoked!!");
		// The reply passes through BlockWipeHandler, and its result is forwarded to the caller
		// unparsed.
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Send GCM Reg Id to Vault Backend service : Error response received!" + e.getMessage());
				asyncCallback.onFailure(e);
			}

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Send Notification Reg Id to Vault Backend service : response received!");
				asyncCallback.onSuccess(result);
			}
		});
		VZAbstractTask regTask = new VZNotificationRegistrationTask(this, registrationId);
		regTask.addAsyncCallback(callback);
		scheduler.submitTask(regTask);

	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setDBDataStore(DBDataStore dataStore) {
		dbDataStore = dataStore;
	}

	@Override
	public void setInitialized(boolean isInitialized) {
		this.initialized = isInitialized;
		// Passing true sets only the flag; passing false also drops the static instance.
		if (!isInitialized) {
			TelvobexClientImpl.instance = null;
		}
	}

	@Override
	public VZAbstractCancellableTask setLocale(Locale locale, AsyncCallback asyncCallback) {
		SetLocaleTask setLocaleTask = new SetLocaleTask(this, locale);
		setLocaleTask.addAsyncCallback(new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				// On a string reply with status 1, the locale is saved into the stored settings
				// before the caller is told. A non-string reply, or any other status, fails with a
				// bare VZException.
				if (result instanceof ResponseString) {
					ResponseString responseString = (ResponseString) result;
					try {
						int status = VZSettings.parseStatusJson(responseString.getDelegate());
						if (status == 1) {
							VZSettings vzSettings = TelvobexClientImpl.this.getVZSettings();
							vzSettings.setUserSelectedLocale(locale);
							TelvobexClientImpl.this.updateVZSettings(vzSettings);
							asyncCallback.onSuccess(result);
						} else {
							asyncCallback.onFailure(new VZException());
						}
					} catch (JSONException e) {
						asyncCallback.onFailure(e);
					}
				} else {
					asyncCallback.onFailure(new VZException());
				}
			}

			@Override
			public void onFailure(Exception e) {
				asyncCallback.onFailure(e);
			}
		});
		scheduler.submitTask(setLocaleTask);
		return setLocaleTask;
	}

	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void setOnVersionChangedListener(OnVersionChangedListener onVersionChangedListener) {
		this.versionChangedListener = onVersionChangedListener;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void setUserDidEnterSecret(boolean userDidEnterSecret) {
		userEnteredSecret = userDidEnterSecret;
	}

	@Override
	public void setUserDidLogin(boolean userDidLogin) {
		userLoggedIn = userDidLogin;
	}

	@Override
	public void shutdownClient() {
		// Each shutdown step has its own try, so a failure in one still lets the others run.
		try {
			Log.i(VZConfig.APP_TAG, "Shutting down TelvobexClient.");
			if (scheduler != null) {
				scheduler.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (policyManager != null) {
				policyManager.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (periodicTaskScheduler != null) {
				periodicTaskScheduler.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			VZCacheManager.getInstance().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Clearing the process-wide cookie handler means syncCookiesToManager has no cookie
			// store to read until a new handler is installed.
			CookieHandler.setDefault(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			VZTimestamp.getInstance().cleanUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.cookieManager != null) {
				this.cookieManager.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called on this object directly; passing false also clears the static instance, so the
		// next getInstance builds a new client.
		setInitialized(false);
	}

	@Override
	public void suspendClient() {
		try {
			// Only the periodic policy and wipe checks stop here; the main scheduler is left
			// running, and resume restores the checks.
			periodicTaskScheduler.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public VZAbstractCancellableTask unhideVZFile(final VZFile file, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Unhide file service invoked!!");

		VZUnhideFileTask unhideFileTask = new VZUnhideFileTask(this, file);
		unhideFileTask.addAsyncCallback(new BlockWipeHandler(this, new AsyncCallback() {

					@Override
					public void onSuccess(Object result) {
						Log.i(VZConfig.APP_TAG, "Unhide file service : response received!");
						ResponseString response = (ResponseString) result;
						try {
							// Mirrors hideVZFile: status 1 marks the file VISIBLE in memory and in
							// every store, and any other status fails with a bare VZException.
							int status = VZFile.parseStatusJson(response.getDelegate());
							if (status == 1) {
								file.setHiddenStatus(VZFile.FileVisibilityStatusType.VISIBLE);
								for (DataStore dataStore : dataStores) {
									dataStore.updateHiddenStatus(file);
								}
								callback.onSuccess(file);
							} else {
								callback.onFailure(new VZException());
							}
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Unhide file service exception: JSONException");
							callback.onFailure(e);
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Unhide file service exception: " + e.getMessage());
							callback.onFailure(e);
						}
					}

					@Override
					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Unhide File service : Error response received! " + e.getMessage());
						callback.onFailure(e);
					}
				}));
		scheduler.submitTask(unhideFileTask);
		return unhideFileTask;
	}

	@Override
	public VZAbstractCancellableTask unshareAll(final VZFile file, final boolean links, final boolean collaboration, final AsyncCallback asyncCallback) {
		Log.i(VZConfig.APP_TAG, "Unshare All service invoked!!");
		BlockWipeHandler callback = new BlockWipeHandler(this, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				Log.i(VZConfig.APP_TAG, "Unshare All service : response received!");
				ResponseString response = (ResponseString) result;
				try {
					int status = VZFile.parseStatusJson(response.getDelegate());
					// On status 1, the two flags choose which local state is cleared:
					// collaboration removes the workspace rows and fields, and links updates the
					// stores and reloads the file's link list from the database. The file is then
					// written to every store whichever flags were given.
					if (status == 1) {
						if (collaboration) {
							for (DataStore dataStore : dataStores) {
								dataStore.deleteCollaboration(file);
							}
							file.setIsCollaborated(false);
							file.setWorkspace(null);
						}

						if (links) {
							for (DataStore dataStore : dataStores) {
								dataStore.updateLinkSharesForFile(file);
							}
							file.setIsLinkShared(false);
							file.setLinkShareList(getLinkSharesForFile(file));
						}

						for (DataStore dataStore : dataStores) {
							dataStore.updateVZFile(file);
						}
						asyncCallback.onSuccess(file);
					} else {
						// A status other than 1, and every other error, reaches the caller as
						// UnshareRequestFailureException; this case uses the server failure
						// message.
						asyncCallback.onFailure(new UnshareRequestFailureException(context.getString(R.string.error_server_failure)));
					}

				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Unshare All service exception: " + e.getMessage());
					asyncCallback.onFailure(new UnshareRequestFailureException(e));
				}

			}

			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Unshare All service : Error response received! " + e.getMessage());
				asyncCallback.onFailure(new UnshareRequestFailureException(e));

			}
		});
		VZUnshareAllTask unshareAllTask = new VZUnshareAllTask(this, file, links, collaboration);
		unshareAllTask.addAsyncCallback(callback);
		scheduler.submitTask(unshareAllTask);

		return unshareAllTask;
	}

	@Override
	public void updateOfflineData(VZListItem vzItem, final AsyncCallback asyncCallback, OnProgressListener onProgressListener, OnCancelListener onCancelListener) {
		final VZFile file = (VZFile) vzItem;
		// Runs locally as a housekeeping task with no server call. Each store updates the file's
		// offline data, then the decrypted copy's folder is deleted, and the result is reported
		// through the task's mAsyncCallback.
		VZAbstractSyncableCancellableTask updateOfflineDataTask = new VZAbstractSyncableCancellableTask(VZAbstractTaskType.HOUSEKEEPING_OP) {

			@Override
			public void run() {
				try {
					for (DataStore dataStore : dataStores) {
						dataStore.updateOfflineData(file);
					}
					VZFileUtils.deleteFolderRecursively(VZSecurityConfig.getDecryptedFilePath(TelvobexClientImpl.this.getContext(), file));
					mAsyncCallback.onSuccess(file);
				} catch (Exception ex) {
					Log.e(VZConfig.APP_TAG, "Update offline data service exception : " + ex.getMessage());
					mAsyncCallback.onFailure(new VZException(ex));
				}
			}
		};
		updateOfflineDataTask.addAsyncCallback(asyncCallback);
		updateOfflineDataTask.addOnProgressListener(onProgressListener);
		updateOfflineDataTask.addOnCancelListener(onCancelListener);
		scheduler.submitTask(updateOfflineDataTask);
	}

	@Override
	public void updateTimestamp(VZTimestamp.Timestamps timestamps, long timestamp) {
		// The in-memory timestamp is updated first, then each store saves it under the enum
		// constant's name.
		VZTimestamp.getInstance().updateTimestamp(timestamps, timestamp);
		for (DataStore dataStore : dataStores) {
			dataStore.updateTimestamp(timestamps.name(), timestamp);
		}
	}

	@Override
	public void updateUser(User newUser) {
		if (newUser != null) {
			// An empty server IP, rKey or domain in the new user is filled from the current user,
			// and the merged server IP also becomes the url field. For example, an empty IP with a
			// current IP of "host/" stores "host/" and sets url to "host/". A null user skips the
			// stores and clears the field.
			url = VZStringUtils.isNullOrEmpty(newUser.getServerIp()) ? user.getServerIp() : newUser.getServerIp();
			newUser.setServerIp(url);
			newUser.setRKey(VZStringUtils.isNullOrEmpty(newUser.getRKey()) ? user.getRKey()
					: newUser.getRKey());
			newUser.setDomainName(VZStringUtils.isNullOrEmpty(newUser.getDomainName()) ? user.getDomainName()
					: newUser.getDomainName());
			for (DataStore dataStore : dataStores) {
				dataStore.addUser(newUser);
			}
		}
		this.user = newUser;
	}

	@Override
	public void updateVZSettings(VZSettings vzSettings) {
		getDBDataStore().updateVZSettings(vzSettings);
	}

	@Override
	public boolean userDidEnterSecret() {
		return userEnteredSecret;
	}

	@Override
	public boolean userDidLogin() {
		return userLoggedIn;
	}

	@Override
	public int getAPIVersion() {
		// Matches the version 2 and "v2" prefix that login stamps into the settings and the "v2/"
		// suffix that getVersionedUrl appends.
		return 2;
	}
}
