/*
 * Serves a version 1 file-vault client: each operation sends one server request through a
 * scheduled task, turns the JSON reply into model objects, writes them to every registered data
 * store and only then hands them to the caller's callback. The instance fields are shared state
 * across all methods. init must run first, because it builds the scheduler, event hub, network
 * manager and database store that the other methods use. A login followed by commitLogin with the
 * user's secret persists the session. afterLogin or resume then keep policies and the time-based
 * wipe check running, while logout and shutdownClient tear everything down and drop the
 * process-wide instance.
 */
package com.telvobex.mobility.v1.client;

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
import com.telvobex.mobility.v1.client.cloud.VZCloudServiceImpl;
import com.telvobex.mobility.v1.client.model.VZConfig;
import com.telvobex.mobility.v1.client.tasks.VZGetWorkspacesTask;
import com.telvobex.mobility.v1.client.tasks.VZLinkShareTask;
import com.telvobex.mobility.v1.client.tasks.VZWorkspaceTask;
import com.telvobex.mobility.v2.client.VZPolicyManager;
import com.telvobex.mobility.v2.client.TelvobexClientV2Adapter;
import com.telvobex.mobility.v2.client.cloud.BlockWipeHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableCancelEventHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableResponseHandler;
import com.telvobex.mobility.v2.client.cloud.FolderBrowseHandler;
import com.telvobex.mobility.v2.client.cloud.PassthroughAccessHandler;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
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
import com.telvobex.mobility.v2.client.model.ShareResponse;
import com.telvobex.mobility.v2.client.model.UnshareResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileVersion;
import com.telvobex.mobility.v2.client.model.VZHashMap;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZPeriodicTaskScheduler;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.client.tasks.VZAllFilesTask;
import com.telvobex.mobility.v2.client.tasks.VZCreateFolderTask;
import com.telvobex.mobility.v2.client.tasks.VZDecryptedDownload;
import com.telvobex.mobility.v2.client.tasks.VZDeleteFileTask;
import com.telvobex.mobility.v2.client.tasks.VZEncryptedUpload;
import com.telvobex.mobility.v2.client.tasks.VZGetDomainURLTask;
import com.telvobex.mobility.v2.client.tasks.VZGetLinkSharesTask;
import com.telvobex.mobility.v2.client.tasks.VZGetVersionsTask;
import com.telvobex.mobility.v2.client.tasks.VZHandshakeTask;
import com.telvobex.mobility.v2.client.tasks.VZHideFileTask;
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
import com.telvobex.mobility.v2.client.tasks.VZWorkspaceUnshareTask;
import com.telvobex.mobility.v2.utility.VZCacheManager;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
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

import org.json.JSONException;

import unnamed.UploadResponseHandler;

/**
 * Version 1 client. Each call builds a task, wraps its callback (mostly in BlockWipeHandler),
 * updates every data store on success and submits the task to the scheduler. Tasks get a
 * TelvobexClientV2Adapter around this object rather than the object itself.
 */
public class TelvobexClientImpl implements TelvobexClient
{

	/**
	 * Holds the adapter chain returned by getInstance, not this object. It stays null until
	 * getInstance runs and goes back to null whenever setInitialized(false) is called. init and
	 * initCredentialManager read through it, so getInstance must have been called before either of
	 * them.
	 */
	public static com.telvobex.mobility.v2.client.TelvobexClient instance = null;
	public DBDataStore dbDataStore;
	/**
	 * Every write loop in this class walks this list, so a store added here receives all updates.
	 * init adds the database store on each run that gets that far, which makes it the first entry.
	 */
	public ArrayList<DataStore> dataStores = new ArrayList<DataStore>();
	public CredentialManager credentialManager;
	public Logger logger;
	public VZScheduler scheduler;
	public VZNetworkManager networkManager;
	public VZPolicyManager policyManager;
	public VZCloudService cloudService;
	public VZPeriodicTaskScheduler periodicTaskScheduler;
	/**
	 * Set to true only at the very end of a complete init run, and back to false by
	 * shutdownClient. The flag is reached through the static instance chain.
	 */
	public boolean initialized = false;
	public ApiSettings apiSettings;
	/**
	 * Server base address without the version suffix. An empty value makes getUrl load it from the
	 * stored account. login overwrites it with the normalised address, and updateUser overwrites
	 * it with the user's server IP.
	 */
	public String url = "";
	public VZEventHub eventHub;
	public VZCookieManager cookieManager;
	/**
	 * True once a username and password login has been committed. init restores it from the stored
	 * settings, commitLogin sets it, and logout clears it.
	 */
	public boolean userLoggedIn = false;
	/**
	 * True once the user has set a secret through commitLogin. init restores it together with
	 * userLoggedIn, and initCredentialManager passes it to the credential manager.
	 */
	public boolean userEnteredSecret = false;
	public OnVersionChangedListener onVersionChangedListener;
	public Context context;
	/**
	 * Current account. init loads it from the database, login replaces it with the parsed server
	 * user, updateUser and asyncUpdateUser swap it, and logout sets it to null.
	 */
	public User user;

	/**
	 * Lazily builds the process-wide client: this implementation, wrapped in
	 * TelvobexOptimizedClient and then in TelvobexClientV2Adapter. Callers get the adapter, not
	 * this class. setInitialized(false) clears the field, so the next call builds a fresh client
	 * with new state.
	 */
	public static com.telvobex.mobility.v2.client.TelvobexClient getInstance()
	{
		if (instance == null)
		{
			TelvobexClientImpl client = new TelvobexClientImpl();
			instance = new TelvobexClientV2Adapter(new TelvobexOptimizedClient(client));
		}
		return instance;
	}
	/**
	 * Builds a fresh credential manager and cookie manager on every call, so any earlier token or
	 * cookie state held by those objects is replaced. The timestamp singleton is bound to the
	 * database store read through the static instance, so dbDataStore must already be set.
	 */
	public final void initCredentialManager()
	{
		Log.i(VZConfig.APP_TAG, "Initiating CredentialManager......");
		credentialManager = new CredentialManager();
		// The credential manager receives userEnteredSecret as it stands at this moment. A call
		// made before commitLogin therefore passes false.
		credentialManager.init(new TelvobexClientV2Adapter(this), userEnteredSecret);
		cookieManager = new VZCookieManager(new TelvobexClientV2Adapter(this));
		VZTimestamp.getInstance().init(instance.getDBDataStore());

		// user can still be null here, for example after a first launch without a stored account.
		// The resulting exception is only logged, so setup carries on.
		try
		{
			Log.i(VZConfig.APP_TAG, user.toString());
		} catch (Exception e)
		{
			Log.e(VZConfig.APP_TAG, e.getMessage());
		}
	}

	/**
	 * The upload reply passes from the outermost handler inward: ChargeableResponseHandler, which
	 * gets the network manager, then BlockWipeHandler, then UploadResponseHandler, which receives
	 * the file and the caller's callback. The task is returned so the caller can cancel it.
	 */
	@Override
	public VZAbstractSyncableCancellableTask addFileToVault(VZFile file, Uri uri, AsyncCallback uploadCallback, OnProgressListener progressNotifier, OnCancelListener cancelNotifier) {
		BlockWipeHandler blockWipeHandler = new BlockWipeHandler(new TelvobexClientV2Adapter(this), new UploadResponseHandler(this, file, uploadCallback));
		ChargeableResponseHandler chargeableCallback = new ChargeableResponseHandler(blockWipeHandler, networkManager);
		VZEncryptedUpload task = new VZEncryptedUpload(new TelvobexClientV2Adapter(this), file, uri);
		task.addAsyncCallback(chargeableCallback);
		// Listen for progress and cancel
		ChargeableCancelEventHandler chargeableProgressListener = new ChargeableCancelEventHandler(cancelNotifier, progressNotifier, networkManager);
		// One handler object is registered both as the progress listener and as the cancel
		// listener. It forwards to the caller's two notifiers and also sees the network manager.
		task.addOnProgressListener(chargeableProgressListener);
		task.addOnCancelListener(chargeableProgressListener);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * Restarts both periodic checks, then reports success at once on the calling thread with the
	 * fixed text "Success". cb must not be null.
	 */
	@Override
	public void afterLogin(AsyncCallback cb) {
		schedulePolicyChecks();
		cb.onSuccess(new ResponseString("Success"));
	}

	/**
	 * Runs on the calling thread and submits nothing to the scheduler. A null user skips the store
	 * writes but still clears the current user, and the callback is optional. The user is stored
	 * without the field fallbacks that updateUser applies.
	 */
	@Override
	public void asyncUpdateUser(User user, AsyncCallback cb) {
		if (user != null)
		{
			for (DataStore dataStore : dataStores)
			{
				dataStore.addUser(user);
			}
		}
		// The field is replaced after the stores are written, whether or not the new value is
		// null.
		this.user = user;
		if (cb != null)
		{
			cb.onSuccess(user);
		}
	}

	/**
	 * Installs two repeating tasks on the periodic scheduler: a local time-based wipe check and a
	 * server policy fetch. The scheduler is stopped before the tasks are added and started again
	 * afterwards, so repeated calls from afterLogin and resume go through the same stop, add and
	 * start sequence.
	 */
	public final void schedulePolicyChecks() {
		// Callback for the periodic policy check
		final AsyncCallback updateUserInfoCb = new AsyncCallback() {
			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Periodic policy check failure.." + e.getMessage());
				// An error that still reached the server counts as server access, so
				// LAST_SERVER_ACCESS moves forward. Only an unreachable server leaves the stored
				// time unchanged.
				if(!VZUtilities.isServerNotReachableException(e, networkManager)) {
					long updatedAt = VZUtilities.currentTime();
					updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, updatedAt);
				}

				// A blocked or wiped status code from the server publishes the same TIME_BASED
				// wipe notice that the local time-fence check uses. The observable is null-checked
				// because the lookup can return nothing.
				if (e instanceof VZException)
				{
					VZException ve = (VZException) e;
					if (VZUtilities.blockedStatusCodes(ve))
					{
						Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
						VZObservable observable = eventHub.getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
						if (observable != null)
						{
							observable.setChanged();
							observable.notifyObservers(
									new VZStatus(WipeOutNotificationType.TIME_BASED, getContext().getString(R.string.error_time_fence_wipe)));
						}
					}
				}
			}

			@Override
			public void onSuccess(Object o) {
				Log.i(VZConfig.APP_TAG, "Periodic policy check successful.");

				// On success, observers of POLICY receive the object that createPoliciesTask
				// passes on, which is the freshly parsed ApiSettings.
				long updatedAt = VZUtilities.currentTime();
				updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, updatedAt);
				// Broadcast the finish of policy info check
				VZObservable observable = eventHub.getObservableForEvent(VZEventType.POLICY);
				if (observable != null)
				{
					observable.setChanged();
					observable.notifyObservers(o);
				}
			}
		};

		// The periodic scheduler is stopped before tasks are added. It only runs again once start
		// is called below, after both tasks are in place.
		periodicTaskScheduler.stop();
		// Add periodic time fence wipe task
		VZAbstractTask timeFenceTask = new VZAbstractTask(VZAbstractTaskType.SYNC_OP) {
			@Override
			public void run() {
				if (VZUtilities.isTimeBasedWipingRequired())
				{
					Log.i(VZConfig.APP_TAG, "Time based wiping triggered : ");
					VZObservable observable = TelvobexClientImpl.this.getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
					if (observable != null)
					{
						observable.setChanged();
						observable.notifyObservers(
								new VZStatus(WipeOutNotificationType.TIME_BASED, TelvobexClientImpl.this.getContext().getString(R.string.error_time_fence_wipe)));
					}
				}
			}
		};
		// The two tasks are added in this order, the time-fence task first and the policy fetch
		// second, and both use the same periodic scheduler.
		periodicTaskScheduler.addPeriodicTask(timeFenceTask);

		// Add periodic user/policy info fetch task
		VZPoliciesTask policiesTask = createPoliciesTask(updateUserInfoCb);
		periodicTaskScheduler.addPeriodicTask(policiesTask);
		// From here on the policy fetch calls updateUserInfoCb on each run, which in turn updates
		// LAST_SERVER_ACCESS and the POLICY event.
		periodicTaskScheduler.start();
	}

	/**
	 * Persists a login with the user's secret. A restored session, where userLoggedIn was loaded
	 * from storage, re-keys the stored secKey and push id under the new secret. A login from this
	 * run takes the secKey that login put on the user. Any exception is logged and swallowed, so
	 * the caller gets no signal and both flags keep their old values. resetSecret uses the same
	 * path.
	 */
	@Override
	public void commitLogin(String secret) {
		try {
			Log.i(VZConfig.APP_TAG, "Initiating Commit Login...");

			// Already logged in with user name and password. Set secKey and pin now.
			String secKey;
			String notificationId = "";
			boolean userLoggedInJustNow = false;
			// When no push notification id can be read, notificationId stays empty and the
			// re-store step below is skipped.
			if (userLoggedIn)
			{
				secKey = getCredMgr().getSecKey();
				try {
					notificationId = getCredMgr().getPushNotificationId();
				}
				catch (Exception ex) {
					Log.w(VZConfig.APP_TAG, "Notification id not found!");
				}
			}
			// App open on first time. Login with secret now.
			else
			{
				// The credential manager is rebuilt here with false because no secret has been
				// entered yet. secKey comes from the user object that login's success handler
				// filled in.
				userLoggedInJustNow = true;
				credentialManager.init(new TelvobexClientV2Adapter(this), false);
				secKey = getUser().getSecKey();
			}

			// The PIN is set before the secKey is stored with the secret, and both steps go
			// through the credential manager created above.
			getCredMgr().setPin(secret);

			// Both paths reach this step. The secKey is stored again under the new secret, which
			// is how resetSecret changes the secret.
			getCredMgr().storeSecKey(secKey, secret);

			// The push id is stored again only when the restored-session path managed to read one.
			if (!VZStringUtils.isNullOrEmpty(notificationId))
			{
				getCredMgr().storePushNotificationId(notificationId, secKey);
			}

			// Only a login made in this run still has its session cookies in the default
			// CookieHandler. Those cookies are copied into the cookie manager that
			// initCredentialManager created.
			if (userLoggedInJustNow)
			{
				extractCookie();
			}
			getUser().setNa(0);
			updateUser(user);

			// Marks the stored settings as authenticated. On the next launch, init reads this
			// value back into both login flags.
			VZSettings vzSettings = apiSettings.getVZSettings();
			vzSettings.setUserAuthenticated(true);
			updateVZSettings(vzSettings);
			updateUser(apiSettings.getUser());
			dbDataStore.updatePolicies(policyManager.getPolicies());
			// The flags are set last, so they change only when every persistence step above has
			// succeeded.
			userEnteredSecret = true;
			userLoggedIn = true;
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, "Commit login exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sends a create-folder request for the given file. The reply is parsed into a new VZFile,
	 * written to every store and passed to the caller. A JSON parse error is reported as a
	 * failure. The caller's cancel listener is attached to the task.
	 */
	@Override
	public VZAbstractCancellableTask createFolder(final VZFile file, final AsyncCallback callback, OnCancelListener cancelNotifier) {
		Log.i(VZConfig.APP_TAG, "Create folder service invoked!!");
		VZCreateFolderTask task = new VZCreateFolderTask(new TelvobexClientV2Adapter(this), file);
		AsyncCallback cb = new AsyncCallback() {
			public void onSuccess(Object responseObject) {

				Log.i(VZConfig.APP_TAG, "Create folder service : response received!");
				ResponseString response = (ResponseString) responseObject;
				VZFile newVZFile;
				try {
					newVZFile = VZFile.parseCreateNewFolderJson(response.getDelegate());
					// The parsed folder does not carry the my-data-root flag, so it is copied from
					// the file given to the request.
					newVZFile.setMyDataRoot(file.isMyDataRoot());

					for (DataStore dataStore : dataStores)
					{
						dataStore.addOrUpdateVZFile(newVZFile);
					}

					callback.onSuccess(newVZFile);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Create folder service exception : JSONException");
					callback.onFailure(e);
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Create Folder service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		BlockWipeHandler blockWipeHandler = new BlockWipeHandler(new TelvobexClientV2Adapter(this), cb);
		task.addAsyncCallback(blockWipeHandler);
		task.addOnCancelListener(cancelNotifier);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * fileItem must be a VZFile, or the cast throws. Parsed shares are tagged SHARED_BY_ME and
	 * appended to the file's existing list. The change is written only to the database store, not
	 * to every store. Any parse or store error reaches the caller as a fresh VZException with no
	 * cause attached.
	 */
	@Override
	public VZAbstractCancellableTask createLinkShare(VZListItem fileItem, final String password, final String shareName, int drmLinkShare, int drmMaxOpenCount, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Create Link Share service invoked!!");
		final VZFile file = (VZFile) fileItem;

		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Create Link Share service response received.");
				ResponseString response = (ResponseString) responseObject;
				try {
					ArrayList<LinkShare> linkShares = LinkShare.parseLinkShareJson(response.getDelegate(), LinkShare.LinkSharedType.SHARED_BY_ME);

					// An empty share list counts as a failure. Otherwise the first parsed share
					// and the updated file are returned. For example, if two shares are parsed,
					// both are stored but only the first is reported.
					if (linkShares.size() > 0)
					{
						ArrayList<LinkShare> localLinkShareList = file.getLinkShareList();
						localLinkShareList.addAll(linkShares);
						file.setLinkShareList(localLinkShareList);
						file.setIsLinkShared(true);
						dbDataStore.insertOrUpdateLinkShares(file);
						callback.onSuccess(new LinkShareResponse(linkShares.get(0), file));
					}
					else
					{
						callback.onFailure(new VZException());
					}
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Create Link Share service exception : " + e.getMessage());
					callback.onFailure(new VZException());
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Create Link Share service failure : " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask task = new VZLinkShareTask(new TelvobexClientV2Adapter(this), file, password, shareName, drmLinkShare, drmMaxOpenCount);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * fileItem must be a VZFile, or the cast throws. A parsed workspace marks the file as
	 * collaborated and as the collaboration root, and the file is saved only in the database
	 * store. Every failure after the reply arrives is wrapped in WorkspaceRequestFailureException.
	 */
	@Override
	public VZAbstractCancellableTask createWorkspace(VZListItem fileItem, VZParticipantList list, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Create workspace service invoked!!");
		final VZFile file = (VZFile) fileItem;
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object obj) {
				Log.i(VZConfig.APP_TAG, "Create workspace service response received.");
				ResponseString response = (ResponseString) obj;
				try {
					Workspace workspace = Workspace.parseCreateCollaborationJSON(response.getDelegate(), file.getFile_id());
					// A null parse result is treated as a failure and wrapped around a new
					// VZException, so the caller always receives the same exception type.
					if (workspace != null)
					{
						file.setIsCollaborated(true);
						file.setCollaborationRoot(true);
						file.setWorkspace(workspace);
						dbDataStore.updateVZFile(file);
						callback.onSuccess(new ShareResponse(file));
					}
					else
					{
						callback.onFailure(new WorkspaceRequestFailureException(new VZException()));
					}
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Create workspace service response exception. " + e.getMessage());
					callback.onFailure(new WorkspaceRequestFailureException(e));
				}

			}

			@Override
			public void onFailure(Exception e)
			{
				Log.e(VZConfig.APP_TAG, "Create workspace service failure " + e.getMessage());
				callback.onFailure(e);
			}
		};

		BlockWipeHandler completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask task = new VZWorkspaceTask(new TelvobexClientV2Adapter(this), file, list);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}
	
	/**
	 * After the server confirms the delete, the file is removed from each store with a fixed flag
	 * set, the same one reject uses. The caller gets back the file it passed in, not a parsed
	 * reply.
	 */
	@Override
	public VZAbstractCancellableTask deleteVZFile(final VZFile file, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Delete VZ File service invoked!!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Delete VZ File service : response received!");
				try {

					for (DataStore dataStore : dataStores)
					{
						// A new flag object is created for each store, but its values never change
						// from one store to the next.
						VZFileDeleteFlags deleteFlags = new VZFileDeleteFlags(false, true, false, true, true);
						dataStore.deleteVZFile(file, deleteFlags);
					}

					callback.onSuccess(file);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Delete VZ File service exception: " + e.getMessage());
					callback.onFailure(e);
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Delete VZ File service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask task = new VZDeleteFileTask(new TelvobexClientV2Adapter(this), file);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * Retrieve CSRF token and session id cookies from cookie store and set in cookie manager
	 */
	public void extractCookie()
	{
		// The process-wide CookieHandler must be a java.net CookieManager, and the cookieManager
		// field must already exist. Cookies are read for every URI in the store, so when a name
		// appears under several URIs, the last one read wins.
		CookieManager javaCookieManager = (CookieManager) CookieHandler.getDefault();
		CookieStore cookieStore = javaCookieManager.getCookieStore();
		List<URI> uris = cookieStore.getURIs();
		for (URI uri : uris)
		{
			List<HttpCookie> cookies = cookieStore.get(uri);
			storeSessionCookies(cookies);
		}
	}

	@Override
	public User getAccountDetails() {
		Log.i(VZConfig.APP_TAG, "Account service invoked!");
		return dbDataStore.getAccountDetails();
	}

	/**
	 * item must be a VZFile. A non-directory is rejected at once and no task is queued. The reply
	 * passes outside-in through FolderBrowseHandler, BlockWipeHandler and PassthroughAccessHandler
	 * before this callback parses it. The logged time counts from this call, including time spent
	 * in the queue.
	 */
	@Override
	public void getAllFiles(VZListItem item, final AsyncCallback callback) {
		final VZFile file = (VZFile) item;
		ElapsedTime timeElapsed = new ElapsedTime();
		Log.i(VZConfig.APP_TAG, "All files service invoked!");
		if (! file.isDir())
		{
			callback.onFailure(new VZException());
			return;
		}

		// The wrappers are built before the task. They capture the enclosing callback and timer,
		// which are read only when the reply arrives.
		final FolderBrowseHandler folderBrowseHandler = new FolderBrowseHandler(getContext(), new BlockWipeHandler(new TelvobexClientV2Adapter(this),
				new PassthroughAccessHandler(getContext(),new AsyncCallback()
		{
			public void onSuccess(Object responseObject)
			{
				ResponseString response = (ResponseString) responseObject;
				try
				{
					ArrayList<VZFile> vzFiles = VZFile.parseJson(response.getDelegate());
					Log.i(VZConfig.APP_TAG, "All service : response received! " + vzFiles.size());

					for (DataStore dataStore : dataStores)
					{
						dataStore.updateAllFiles(file, vzFiles);
					}
					Log.i(VZConfig.APP_TAG, "Took " + timeElapsed.getElapsedTime() + " to complete all data request");
					BrowsingResponse browsingResponse = new BrowsingResponse<>(file, vzFiles);
					callback.onSuccess(browsingResponse);

				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "All Service: JSONException");
					callback.onFailure(e);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "All Service exception " + e.getMessage());
					callback.onFailure(e);
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "All service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		})));

		// The task receives the folder and the literal 1, and the reply goes to the outermost
		// wrapper.
		VZAbstractTask allTask = new VZAllFilesTask(new TelvobexClientV2Adapter(this), file, 1);
		allTask.addAsyncCallback(folderBrowseHandler);
		scheduler.submitTask(allTask);
	}

	/**
	 * Parses the version list for a file, stores it in every store and returns it. user must be
	 * non-null, because its hidden-file preference is sent with the request.
	 */
	@Override
	public void getAllVersions(VZListItem fileItem, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Get all versions of files service invoked!");
		final VZFile file = (VZFile) fileItem;
		// The preference is sent as an integer: 1 when hidden files are shown, 0 otherwise.
		int showHiddenFiles = user.showHiddenFiles() ? 1 : 0;

		AsyncCallback blockWipe = new BlockWipeHandler(new TelvobexClientV2Adapter(this), new AsyncCallback()
				{
					public void onSuccess(Object responseObject)
					{
						ResponseString response = (ResponseString) responseObject;
						try {
							VersionList vzFileVersions = VZFileVersion.ParseJson(response.getDelegate(), file);
							Log.i(VZConfig.APP_TAG, "Get all versions of files service : response received!" + vzFileVersions.size());
							for (DataStore dataStore : dataStores)
							{
								dataStore.addVersions(vzFileVersions, file);
							}
							callback.onSuccess(vzFileVersions);
						} catch (JSONException e) {
							Log.e(VZConfig.APP_TAG, "Get all versions of files Service: JSONException");
							callback.onFailure(e);
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Get all versions of files Service exception " + e.getMessage());
							callback.onFailure(e);
						}
					}

					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Get all versions of files service : Error response received! " + e.getMessage());
						callback.onFailure(e);
					}
				}
		);
		VZAbstractTask getVersionsTask = new VZGetVersionsTask(new TelvobexClientV2Adapter(this), file, showHiddenFiles);
		getVersionsTask.addAsyncCallback(blockWipe);

		scheduler.submitTask(getVersionsTask);
	}

	@Override public ApiSettings getApiSettings() {
		return apiSettings;
	}

	@Override
	public int getAPIVersion() {
		return 1;
	}

	@Override public VZCloudService getCloudService() {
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

	/**
	 * The caller's callback is attached directly, with no BlockWipeHandler and no parsing, so it
	 * receives the task's raw result.
	 */
	@Override
	public void getDomainURL(final String domainName, final AsyncCallback callback) {
		VZAbstractTask domainURLTask = new VZGetDomainURLTask(new TelvobexClientV2Adapter(this), domainName);
		domainURLTask.addAsyncCallback(callback);
		scheduler.submitTask(domainURLTask);
	}

	@Override public VZEventHub getEventHub() {
		return eventHub;
	}

	/**
	 * Runs the policy fetch once, outside the periodic schedule, with the same parsing and store
	 * updates as the periodic task. The callback receives the parsed ApiSettings.
	 */
	@Override
	public void getFetchPolicyTaskForStorageProvider(AsyncCallback cb) {
		scheduler.submitTask(createPoliciesTask(cb));
	}

	/**
	 * item must be a LinkShare. Every reply updates the stores, but success is reported only for
	 * the root item, so for any other item the caller hears back only on an exception or a failed
	 * request.
	 */
	@Override
	public void getLinkShares(VZListItem item, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Get Link Shares service invoked!!");
		final LinkShare linkShare = (LinkShare) item;

		AsyncCallback wrappedCallback = new AsyncCallback() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Get Link shares service response received.");
				ResponseString response = (ResponseString) responseObject;
				ArrayList<LinkShare> shareList;
				try {
					shareList = LinkShare.parseJson(response.getDelegate());
					// The full parsed list replaces link shares in each store through
					// updateAllLinkShares, whatever the requested item was.
					for (DataStore dataStore : dataStores)
					{
						dataStore.updateAllLinkShares(shareList);
					}

					// The callback is only handled when the root directory was opened.
					if (linkShare.isRootDir())
					{
						callback.onSuccess(new BrowsingResponse<>(item, shareList));
					}
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get Link shares service response exception. " + e.getMessage());
					callback.onFailure(e);
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get Link shares service response failure. " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractTask task = new VZGetLinkSharesTask(new TelvobexClientV2Adapter(this), linkShare);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
	}

	@Override
	public ArrayList<LinkShare> getLinkSharesForFile(VZFile file) {
		return getDBDataStore().getLinkSharesForFile(file);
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
	public int getNotificationCount(int type) {
		return getDBDataStore().getNotificationCount(type);
	}

	/**
	 * The caller's callback is attached to the task unwrapped, so it gets the raw result and no
	 * block or wipe handling. The log line uses the version 2 config tag.
	 */
	@Override
	public void getOfflineData(VZListItem item, final AsyncCallback cb) {
		Log.d(com.telvobex.mobility.v2.client.model.VZConfig.APP_TAG, "******* Calling getOfflineData() *******");
		VZFile file = (VZFile) item;
		VZAbstractTask task = new VZOfflineFilesTask(new TelvobexClientV2Adapter(this), file);
		task.addAsyncCallback(cb);
		scheduler.submitTask(task);
	}

	@Override
	public VZPolicyManager getPolicyManager()
	{
		return policyManager;
	}

	/**
	 * item is used only as the parent in the returned BrowsingResponse, and the task itself
	 * receives no folder. The stores keep the full list, while the caller gets it with hidden
	 * files removed according to the user's setting.
	 */
	@Override
	public void getRecentFiles(VZListItem item, final AsyncCallback callback) {
		final VZFile parent = (VZFile) item;
		ElapsedTime timeElapsed = new ElapsedTime();
		Log.i(VZConfig.APP_TAG, "Recent files service invoked!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onFailure(Exception e)
			{
				Log.e(VZConfig.APP_TAG, "Recent files service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}

			public void onSuccess(Object responseObject) {
				ResponseString response = (ResponseString) responseObject;
				try {
					ArrayList<VZFile> vzFiles = VZFile.parseJson(response.getDelegate());
					Log.i(VZConfig.APP_TAG, "Recent files service : response received! " + vzFiles.size());
					// A SQLiteException from any store reports failure and returns at once. Later
					// stores are skipped and no success is sent.
					for (DataStore dataStore : dataStores)
					{
						try
						{
							dataStore.updateRecentFiles(vzFiles);
						} catch (SQLiteException e) {
							Log.e(VZConfig.APP_TAG, "Recent files service : SQL Exception");
							callback.onFailure(e);
							return;
						}
					}
					Log.i(VZConfig.APP_TAG, "Took " + timeElapsed.getElapsedTime() + " to complete recent request");
					// Filtering runs after the stores are updated, so hidden files stay in local
					// storage even when they are left out of the response.
					BrowsingResponse browsingResponse = new BrowsingResponse<>(parent, filterHiddenFiles(
							TelvobexClientImpl.this, vzFiles));
					callback.onSuccess(browsingResponse);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Recent files service : JSONException");
					callback.onFailure(e);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(VZConfig.APP_TAG, "Recent files service exception: " + e.getMessage());
					callback.onFailure(e);
				}

			}

		};

		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractTask recentFilesTask = new VZRecentFilesTask(new TelvobexClientV2Adapter(this));
		recentFilesTask.addAsyncCallback(completeCallback);
		scheduler.submitTask(recentFilesTask);
	}

	/**
	 * Filters on the client's current user. A null user or a user who shows hidden files gets the
	 * same list object back, null included.
	 */
	public static ArrayList<VZFile> filterHiddenFiles(TelvobexClientImpl client, ArrayList<VZFile> vzFiles)
	{
		// For example, with hidden files turned off, [a (hidden), b] becomes a new list [b], and a
		// null input becomes an empty list rather than null.
		if (client.getUser() != null && !client.getUser().showHiddenFiles())
		{
			ArrayList<VZFile> finalVZFiles = new ArrayList<VZFile>();
			if (vzFiles != null)
			{
				for (VZFile vzFile : vzFiles)
				{
					if (vzFile.isFileHidden() == false)
					{
						finalVZFiles.add(vzFile);
					}
				}
			}
			return finalVZFiles;
		}
		else 
		{
			return vzFiles;
		}
	}
	
	/**
	 * Unlike recent files, the trash list is returned and stored without hidden-file filtering.
	 * The task receives the folder and the literal 1.
	 */
	@Override
	public void getTrashFiles(final VZListItem item, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Trash files service invoked!");
		final VZFile file = (VZFile) item;
		VZAbstractTask task = new VZTrashedData(new TelvobexClientV2Adapter(this), file, 1);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				ResponseString response = (ResponseString) responseObject;
				try {
					ArrayList<VZFile> vzFiles = VZFile.parseJson(response.getDelegate());
					Log.i(VZConfig.APP_TAG, "Trash service : response received! " + vzFiles.size());

					for (DataStore dataStore : dataStores)
					{
						dataStore.updateTrashed(file, vzFiles);
					}
					BrowsingResponse browsingResponse = new BrowsingResponse<>(file, vzFiles);
					callback.onSuccess(browsingResponse);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Trash Service: JSONException");
					callback.onFailure(e);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Trash Service exception " + e.getMessage());
					callback.onFailure(e);
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Trash service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};

		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
	}

	/**
	 * Fills the cached base address from the stored account on first use and reuses it after that.
	 * The version path is always appended, so a stored server IP of "abc/" gives "abc/v1/", and a
	 * base that is still empty gives just "v1/".
	 */
	@Override
	public String getUrl() {

		// An account with no server IP leaves url unchanged, so the next call looks it up again.
		if (url == null || url.equalsIgnoreCase(""))
		{
			User accountDetails = dbDataStore.getAccountDetails();
			if (accountDetails != null && accountDetails.getServerIp() != null)
			{
				url = accountDetails.getServerIp();
			}

		}
		// Only "v1/" is appended, no separator is added, so the stored base must already end with
		// the separator it needs.
		return url + "v1/";
	}

	@Override
	public User getUser() {
		return user;
	}

	@Override
	public ArrayList<User> getUsers() {
		return dbDataStore.getUsers();
	}

	/**
	 * Parses users and groups into a VZHashMap and passes it straight to the caller. Nothing is
	 * written to the data stores.
	 */
	@Override
	public void getUsersAndGroups(final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Get Users and Groups service invoked!!");
		VZAbstractTask task = new VZUsersTask(new TelvobexClientV2Adapter(this));

		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Get Users and Groups service failure: " + e.getMessage());
				callback.onFailure(e);
			}

			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Get Users and Groups service response received.");
				ResponseString response = (ResponseString) responseObject;
				try {
					VZHashMap usersAndGroupsData = Group.parseUsersAndGroupResponse(response.getDelegate());
					callback.onSuccess(usersAndGroupsData);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Get Users and Groups service : JSONException");
					callback.onFailure(e);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Get Users and Groups service exception: " + e.getMessage());
					callback.onFailure(e);
				}
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
	}

	@Override
	public VZSettings getVZSettings() {
		return getDBDataStore().getVZSettings();
	}

	@Override
	public Workspace getWorkspace(VZFile file) {
		return getDBDataStore().getCollaboration(file);
	}

	@Override
	public VZParticipantList getWorkspaceParticipantsData(VZListItem item) {
		return dbDataStore.getParticipantList(item);
	}

	/**
	 * item must be a VZFile. The reply uses the same wrapper chain as getAllFiles. The parsed
	 * workspace list replaces the folder's collaborations in every store and is returned as an
	 * untyped BrowsingResponse.
	 */
	@Override
	public void getWorkspaces(VZListItem item, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Get Workspace service invoked!!");
		final VZFile file = (VZFile) item;
		final FolderBrowseHandler folderBrowseHandler = new FolderBrowseHandler(getContext(), new BlockWipeHandler(new TelvobexClientV2Adapter(this),
				new PassthroughAccessHandler(getContext(), new AsyncCallback() {
					public void onSuccess(Object responseObject) {
						Log.i(VZConfig.APP_TAG, "Get Workspace service response received.");
						ResponseString response = (ResponseString) responseObject;
						try {
							ArrayList workspaceList = VZFile.parseJsonForWorkspaceV2(file, response.getDelegate());
							for (DataStore dataStore : dataStores)
							{
								dataStore.updateCollaborations(file, workspaceList);
							}
							BrowsingResponse browsingResponse = new BrowsingResponse<>(file, workspaceList);
							callback.onSuccess(browsingResponse);
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Get Workspace service exception: " + e.getMessage());
							callback.onFailure(e);
						}
					}

					public void onFailure(Exception e) {
						Log.e(VZConfig.APP_TAG, "Get Workspace service failure: " + e.getMessage());
						callback.onFailure(e);
					}
				})));
		VZAbstractTask task = new VZGetWorkspacesTask(new TelvobexClientV2Adapter(this), file);
		task.addAsyncCallback(folderBrowseHandler);
		scheduler.submitTask(task);
	}

	/**
	 * Normalises the address before sending the request. The reply is not wrapped in
	 * BlockWipeHandler. The parsed VZSettings are handed to the caller without being saved, and
	 * the task is returned so it can be cancelled.
	 */
	@Override
	public VZAbstractCancellableTask handshake(final String url, final AsyncCallback callback, OnCancelListener cancelNotifier) {
		Log.i(VZConfig.APP_TAG, "Handshake service invoked!");
		VZAbstractCancellableTask handshakeTask = new VZHandshakeTask(new TelvobexClientV2Adapter(this), VZUtilities.normalisedUrl(url));
		handshakeTask.addAsyncCallback(new AsyncCallback() {
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Handshake service failure: " + e.getMessage());
				callback.onFailure(e);
			}

			public void onSuccess(Object responseObject) {
				// Only a ResponseString is parsed. Any other result type is reported as a plain
				// VZException.
				if (responseObject instanceof ResponseString)
				{
					Log.i(VZConfig.APP_TAG, "Handshake service response received.");
					try {
						ResponseString response = (ResponseString) responseObject;
						VZSettings vzSettings = new VZSettings();
						vzSettings.setPropertiesFromString(response.getDelegate());
						callback.onSuccess(vzSettings);
					} catch (Exception e) {
						Log.e(VZConfig.APP_TAG, "Handshake service exception: " + e.getMessage());
						callback.onFailure(e);
					}
				}
				else
				{
					callback.onFailure(new VZException());
				}
			}
		});
		scheduler.submitTask(handshakeTask);
		return handshakeTask;
	}

	/**
	 * The request, the stored hidden status and the success value all use fileRef.
	 */
	@Override
	public VZAbstractCancellableTask hideVZFile(final VZFile file, final VZFile fileRef, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Hide file service invoked!!");
		VZHideFileTask hideFileTask = new VZHideFileTask(new TelvobexClientV2Adapter(this), fileRef);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Hide file service : response received!");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					// A status of 1 means the server accepted the change. Any other value, for
					// example 0, reports a plain VZException and leaves local state untouched.
					if (statusCode == 1)
					{
						fileRef.setHiddenStatus(VZFile.FileVisibilityStatusType.HIDDEN);
						for (DataStore dataStore : dataStores)
						{
							dataStore.updateHiddenStatus(fileRef);
						}

						callback.onSuccess(fileRef);
					} else
					{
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

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Hide File service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		hideFileTask.addAsyncCallback(completeCallback);
		scheduler.submitTask(hideFileTask);
		return hideFileTask;
	}

	/**
	 * Builds the shared services in a fixed order: the scheduler, the event hub and its events,
	 * the network manager, the database, the data store, the cache manager, then the saved login
	 * state and the cloud service. Any exception is only printed and leaves the initialized flag
	 * false, so a later call runs the whole sequence again.
	 */
	@Override
	public void init() {

		// Checking the flag through the static instance makes repeat calls return early once a run
		// has completed.
		if (instance.isInitialized())
		{
			return;
		}

		try {
			context = VZApplication.getVZApplicationContext();

			Log.i(VZConfig.APP_TAG, "Initializing TelvobexClient 1......");
			// The periodic scheduler wraps this scheduler, so the periodic scheduler has to be
			// created afterwards.
			this.scheduler = new VZScheduler();
			this.periodicTaskScheduler = new VZPeriodicTaskScheduler(scheduler);
			// Create event hub and add observable events
			Log.i(VZConfig.APP_TAG, "Initiating EventHub......");
			// The observables must be registered before the network manager asks for
			// NETWORK_UPDATE, and before any callback looks up POLICY or BLOCK_WIPE_NOTIFICATION.
			eventHub = new VZEventHub(getContext());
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
			eventHub.addObservableEvent(new VZObservable(VZEventType.VZITEM_REMOVED));

			// Initialize network manager
			Log.i(VZConfig.APP_TAG, "Initiating NetworkManager......");
			// The network manager publishes through the NETWORK_UPDATE observable registered just
			// above.
			networkManager = new VZNetworkManager(getContext(), eventHub.getObservableForEvent(VZEventType.NETWORK_UPDATE));
			networkManager.init();

			// Create DB instance
			Log.i(VZConfig.APP_TAG, "Initiating DatabaseManager......");
			// The database helper is initialised before any store is created or read.
			VZDatabaseHelper.getInstance().init();

			Log.i(VZConfig.APP_TAG, "Creating datastores......");

			// The store is assigned to the field before getVZSettings and getAccountDetails run
			// below, because both read through it.
			DBDataStore dbDataStore = new DBDataStore();
			dbDataStore.setContext(context);
			setDBDataStore(dbDataStore);
			dataStores.add(dbDataStore);

			// Initialize cache manager
			Log.i(VZConfig.APP_TAG, "Initiating CacheManager......");
			VZCacheManager.getInstance().init(dbDataStore);

			// The two login flags get the same stored value, so a session that ends up
			// authenticated after commitLogin is restored as logged in with its secret entered.
			userEnteredSecret = userLoggedIn = getVZSettings().userAuthenticated();
			user = getAccountDetails();

			// Only a restored session rebuilds apiSettings, the policy manager and the credential
			// manager. Otherwise these stay unset until login.
			if (userLoggedIn)
			{
				apiSettings = new ApiSettings();
				apiSettings.setVZSettings(instance.getDBDataStore().getVZSettings());
				apiSettings.setUser(instance.getUser());
				apiSettings.setVaultProfile(instance.getDBDataStore().getPolicies());
				policyManager = new VZPolicyManager(new TelvobexClientV2Adapter(this));
				initCredentialManager();
			}

			Log.i(VZConfig.APP_TAG, "Initiating Cloud Service......");
			// The cloud service is created whether or not a user is logged in.
			cloudService = new VZCloudServiceImpl(new TelvobexClientV2Adapter(this));

			// Reached only when every step above has succeeded, so the flag also means the setup
			// is complete.
			instance.setInitialized(true);
			Log.i(VZConfig.APP_TAG, "Telvobex Client 1 initiated successfully......");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * When the server returns status 1, the share is removed from every store and the original
	 * LinkShare is returned. Parse errors reach the caller wrapped in VZException, and the
	 * caller's cancel listener is attached to the task.
	 */
	@Override
	public VZAbstractCancellableTask linkUnshare(final LinkShare linkShare, final AsyncCallback callback, OnCancelListener notifier) {
		Log.i(VZConfig.APP_TAG, "Link Unshare service invoked!!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Link Unshare service response received.");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					// Only the stores change here. The owning file's in-memory share list is left
					// as it was.
					if (statusCode == 1)
					{
						for (DataStore dataStore : dataStores)
						{
							dataStore.deleteLinkShare(linkShare);
						}
						callback.onSuccess(linkShare);
					} else
					{
						callback.onFailure(new VZException());
					}
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Link Unshare service exception " + e.getMessage());
					callback.onFailure(new VZException(e));
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Link Unshare service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask linkUnshareTask = new VZLinkUnshareTask(new TelvobexClientV2Adapter(this), linkShare);
		linkUnshareTask.addAsyncCallback(completeCallback);
		linkUnshareTask.addOnCancelListener(notifier);
		scheduler.submitTask(linkUnshareTask);
		return linkUnshareTask;
	}

	/**
	 * Sends the credentials to the normalised address and builds the logged-in user and settings
	 * in memory. Nothing is persisted here, because commitLogin stores the user, settings and
	 * policies afterwards. The reply is not wrapped in BlockWipeHandler, so blocked, wiped and
	 * password-change errors are handled in onFailure below.
	 */
	@Override
	public VZAbstractCancellableTask login(TelvobexAuthData authData, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "login service invoked!");
		String username = authData.getUserName();
		String password = authData.getPwd();
		String url = VZUtilities.normalisedUrl(authData.getUrl());
		final String domainName = authData.getDomainName();
		final DeviceInfo deviceInfo = authData.getDeviceInfo();

		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Login service : response received!");
				ResponseString response = (ResponseString) responseObject;
				LoginResponse loginResponse = new LoginResponse();
				try {
					loginResponse.setPropertiesFromString(response.getDelegate());
					apiSettings = loginResponse.getApiSettings();

					String secKey = loginResponse.getSecKey();
					String rKey = loginResponse.getrKey();
					user = apiSettings.getUser();
					policyManager = new VZPolicyManager(new TelvobexClientV2Adapter(TelvobexClientImpl.this));
					VZSettings loggedInUserSettings = apiSettings.getVZSettings();

					loggedInUserSettings.setServerUrl(TelvobexClientImpl.this.url);
					loggedInUserSettings.setApiVersion(getAPIVersion());
					loggedInUserSettings.setApiVersionUrlPrefix("v" + getAPIVersion());

					// The effective sync limit is the smaller of the user's own limit and the
					// admin cellular limit. For example, user 500 and admin 200 gives 200, while
					// user 100 and admin 200 keeps 100.
					long userDataSyncLimit = user.getUserDefinedDataSyncLimit();
					long cellularDataSyncLimitPerMonth = policyManager.cellularDataSyncLimitPerMonth();
					long adminDataSyncLimit = cellularDataSyncLimitPerMonth;
					long dataSyncLimitCalculated = userDataSyncLimit;
					if (cellularDataSyncLimitPerMonth < userDataSyncLimit)
					{
						dataSyncLimitCalculated = adminDataSyncLimit;
					}
					user.setUserDefinedDataSyncLimit(dataSyncLimitCalculated);
					user.setQuota(user.getQuota());
					user.setTimezone(user.getTimezone());
					user.setActualUsage(user.getActualUsage());
					user.setUsage(user.getUsage());
					user.setLastBackupTime(user.getLastBackupTime());
					user.setLastAccessIp(user.getLastAccessIp());

					user.setSecKey(secKey);
					user.setRKey(rKey);
					user.setDeviceInfo(deviceInfo);
					// Long.MIN_VALUE is the only value that gets replaced with the current time,
					// so an existing start time is kept.
					if (user.getDataSyncStartTimestamp() == Long.MIN_VALUE)
					{
						user.setDataSyncStartTimestamp(System.currentTimeMillis());
					}

					// The server IP and the settings' server address both use the normalised
					// address that login stored in url, without the "v1/" suffix.
					user.setServerIp(TelvobexClientImpl.this.url);

					user.setDomainName(domainName);

					apiSettings.setUser(user);
					apiSettings.setVZSettings(loggedInUserSettings);
					// Runs last, so the credential and cookie managers are built after the user
					// holds its secKey and rKey.
					initCredentialManager();
					callback.onSuccess(user);
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Login service : Error parsing JSON response! ");
					callback.onFailure(e);
				}

			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Login failed.." + e.getMessage());

				// A blocked or wiped status publishes the TIME_BASED wipe notice and then still
				// passes the original error to the caller.
				if (e instanceof VZException)
				{
					VZException ve = (VZException) e;
					if (VZUtilities.blockedStatusCodes(ve))
					{
						Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
						VZObservable observable = eventHub.getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
						if (observable != null)
						{
							observable.setChanged();
							observable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED, getContext().getString(R.string.error_time_fence_wipe)));
						}
					}
					else if (ve.getErrorCode() == VZCloudConfig.PASSWORD_CHANGE_REQUIRED)
					{
						// A password-change code is replaced by a PasswordChangeRequiredException
						// that carries the same code and response object. The return stops the
						// original error from being reported as well.
						VZException ex = new PasswordChangeRequiredException();
						ex.setErrorCode(VZCloudConfig.PASSWORD_CHANGE_REQUIRED);
						ex.setResponseObject(ve.getResponseObject());
						callback.onFailure(ex);
						return;
					}
				}
				callback.onFailure(e);
			}
		};
		// url must be set before getUrl is called below, so the task gets the new address with
		// "v1/" and not a cached older one.
		this.url = url;

		VZLoginTask loginTask = new VZLoginTask(new TelvobexClientV2Adapter(this), username, password, getUrl(), deviceInfo);
		loginTask.addAsyncCallback(wrappedCallback);
		scheduler.submitTask(loginTask);
		return loginTask;
	}

	/**
	 * Local cleanup runs whether the server call succeeds or fails, and the caller always gets
	 * onSuccess with a ForceLogoutResponse. A null callback is allowed.
	 */
	@Override
	public void logout(final AsyncCallback callback)
	{
		Log.i(VZConfig.APP_TAG, "Logout service invoked!");

		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Logout service : response received!");

				postLogoutCleanup();

				if (callback != null)
				{
					callback.onSuccess(new ForceLogoutResponse((ResponseObject) responseObject));
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Logout service : Error response received! " + e.getMessage());

				// Even when the request fails, the local session is cleared just as on success.
				postLogoutCleanup();

				if (callback != null)
				{
					// The failure is turned into a success carrying an empty ResponseString.
					callback.onSuccess(new ForceLogoutResponse(new ResponseString("")));
				}
			}

			// Wipes the database and clears the user, then shuts the client down. shutdownClient
			// also clears the static instance. After that it unregisters from notifications,
			// deletes local files and notifications, resets the credential manager and clears both
			// login flags.
			private void postLogoutCleanup() {
				Log.i(VZConfig.APP_TAG, "Post logout cleanup started...");
				dbDataStore.wipe();
				user = null;
				shutdownClient();
				VZUtilities.unregisterFromNotificationService(context);
				VZFileUtils.cleanFolderRecursively(context);
				VZNotificationBuilder.getInstance().cleanUp();
				if (credentialManager != null)
				{
					credentialManager.setInitialized(false);
					credentialManager.cleanUp(getContext());
				}
				setUserDidEnterSecret(false);
				setUserDidLogin(false);
				Log.i(VZConfig.APP_TAG, "Post logout cleanup ended...");
				// The listener must be set through setOnVersionChangedListener before logout. It
				// is called last, with versions 1 and 2.
				onVersionChangedListener.onUpgrade(1, 2);
			}

		};
		VZAbstractTask task = new VZLogoutTask(new TelvobexClientV2Adapter(this));
		task.addAsyncCallback(wrappedCallback);
		scheduler.submitTask(task);
	}

	/**
	 * Downloads the given version into a temp folder derived from the file. The caller's callback,
	 * progress listener and cancel listener are attached without any wrapper.
	 */
	@Override
	public VZAbstractSyncableCancellableTask openFile(VZFile file, int version, AsyncCallback callback, OnProgressListener progressNotifiers, OnCancelListener cancelNotifier)
	{

		String folder = VZUtilities.getLocalTempPath(file);

		VZDecryptedDownload task = new VZDecryptedDownload(new TelvobexClientV2Adapter(this), file, folder, version);
		task.addAsyncCallback(callback);
		task.addOnProgressListener(progressNotifiers);
		task.addOnCancelListener(cancelNotifier);
		scheduler.submitTask(task);
		
		return task;
	}

	/**
	 * A reply with status 1 returns the same file object, and any other status gives a plain
	 * VZException. Nothing is written to the stores.
	 */
	@Override
	public VZAbstractCancellableTask passthroughAuthentication(final VZFile file, String username, String password, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Passthrough Authentication service invoked!!");
		VZPassthroughAuthenticationTask task = new VZPassthroughAuthenticationTask(new TelvobexClientV2Adapter(this), file, username, password);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Passthrough Authentication service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}

			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Passthrough Authentication service : response received!");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					if (statusCode == 1)
					{
						callback.onSuccess(file);
					} else
					{
						callback.onFailure(new VZException());
					}
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Passthrough Authentication service exception : JSONException");
					callback.onFailure(e);
				}

			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}
	/**
	 * Leaving a workspace removes the file from every store with the same flags deleteVZFile uses.
	 * Local errors reach the caller wrapped in VZException.
	 */
	@Override public VZAbstractCancellableTask reject(final VZFile file, final AsyncCallback callback, OnCancelListener notifier) {
		Log.i(VZConfig.APP_TAG, "Reject Workspace service invoked!!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Reject Workspace service : response received!");
				try {

					for (DataStore dataStore : dataStores)
					{
						VZFileDeleteFlags deleteFlags = new VZFileDeleteFlags(false, true, false, true, true);
						dataStore.deleteVZFile(file, deleteFlags);
					}

					callback.onSuccess(file);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Reject Workspace service exception: " + e.getMessage());
					callback.onFailure(new VZException(e));
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Reject Workspace service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask task = new VZWorkspaceRejectTask(new TelvobexClientV2Adapter(this), file);
		task.addAsyncCallback(completeCallback);
		task.addOnCancelListener(notifier);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * The collaboration is deleted from every store first. Then the file's flags are cleared and
	 * the file is saved again, so the stores end up with the file but not its workspace.
	 */
	@Override
	public VZAbstractCancellableTask removeWorkspace(final VZFile file, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Remove Workspace service invoked!!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Remove Workspace service : response received!");
				try {

					// The workspace name has to be read before the workspace is set to null below.
					// A file with no workspace throws at that point, and the error is reported
					// wrapped in VZException.
					for (DataStore dataStore : dataStores)
					{
						dataStore.deleteCollaboration(file);
					}

					file.setIsCollaborated(false);
					file.setCollaborationRoot(false);
					// The old name is kept as the temporary workspace name after the workspace
					// itself is cleared.
					file.setTempWorkspaceName(file.getWorkspace().getWorkspaceName());
					file.setWorkspace(null);

					for (DataStore dataStore : dataStores)
					{
						dataStore.updateVZFile(file);
					}
					callback.onSuccess(new UnshareResponse(file));
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Remove Workspace service exception: " + e.getMessage());
					callback.onFailure(new VZException(e));
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Remove Workspace service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZAbstractCancellableTask task = new VZWorkspaceUnshareTask(new TelvobexClientV2Adapter(this), file);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * Once the server accepts the rename, both the alias and the alias recorded on link shares are
	 * updated in each store, and then on the in-memory file.
	 */
	@Override
	public VZAbstractCancellableTask renameVZFile(final VZFile file, final String name, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Rename File service invoked!!");
		VZAbstractCancellableTask task = new VZRenameFileTask(new TelvobexClientV2Adapter(this), file, name);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Rename File service : response received!");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					if (statusCode == 1)
					{
						// Each store gets both updates before the next store is processed.
						for (DataStore dataStore : dataStores)
						{
							dataStore.updateAliasName(file, name);
							dataStore.updateLinkSharesWithAliasedName(file, name);
						}
						file.setAliasName(name);
						callback.onSuccess(file);
					} else
					{
						callback.onFailure(new VZException());
					}
				} catch (JSONException e) {
					Log.e(VZConfig.APP_TAG, "Rename File service exception : JSONException");
					callback.onFailure(e);
				}

			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Rename File service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}

	@Override public void resetSecret(String secret) {
		commitLogin(secret);
	}

	/**
	 * Creates a new periodic scheduler on the existing task scheduler. schedulePolicyChecks then
	 * stops it, adds both tasks and starts it, which undoes suspendClient.
	 */
	@Override
	public void resume() {
		periodicTaskScheduler = new VZPeriodicTaskScheduler(scheduler);
		schedulePolicyChecks();
	}

	/**
	 * Returns null without queuing anything when no logger has been set. Otherwise it sends the
	 * logger's configuration together with the server version string and the user's chosen locale.
	 */
	@Override
	public VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity activity, AsyncCallback callback)  {
		if (logger != null)
		{
			Bundle data = new Bundle();
			// The bundle key is written exactly as the log task expects to read it.
			data.putString("key_sever_version", VZUtilities.getServerVersionString(activity, getVZSettings()));
			SendCrashDebugLogTask task = new SendCrashDebugLogTask(activity, getLogger().getLoggerConfig(), data, getVZSettings().getUserSelectedLocale());
			task.addAsyncCallback(callback);
			scheduler.submitTask(task);
			return task;
		}
		return null;
	}

	@Override
	public VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity activity, AsyncCallback callback) {
		if (logger != null)
		{
			Bundle data = new Bundle();
			data.putString("key_sever_version", VZUtilities.getServerVersionString(activity, getVZSettings()));
			SendDebugLogTask task = new SendDebugLogTask(activity, getLogger().getLoggerConfig(), data, getVZSettings().getUserSelectedLocale());
			task.addAsyncCallback(callback);
			scheduler.submitTask(task);
			return task;
		}
		return null;
	}

	/**
	 * The reply passes through BlockWipeHandler and then to the caller unparsed. Nothing is stored
	 * locally.
	 */
	@Override
	public void sendNotificationRegIdToVaultBackend(String regId, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Send Notification Reg Id to Vault Backend service invoked!!");
		VZAbstractTask task = new VZNotificationRegistrationTask(new TelvobexClientV2Adapter(this), regId);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Send GCM Reg Id to Vault Backend service : Error response received!" + e.getMessage());
				callback.onFailure(e);
			}

			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Send Notification Reg Id to Vault Backend service : response received!");
				callback.onSuccess(responseObject);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setDBDataStore(DBDataStore dbDataStore)
	{
		this.dbDataStore = dbDataStore;
	}

	/**
	 * Setting false also clears the static instance, so the next getInstance builds a new client.
	 * Setting true leaves the static instance as it is.
	 */
	@Override
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
		if (!this.initialized)
		{
			instance = null;
		}
	}

	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void setOnVersionChangedListener(OnVersionChangedListener listener)
	{
		this.onVersionChangedListener=listener;
		
	}

	@Override
	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void setUserDidEnterSecret(boolean didEnterSecret) {
		userEnteredSecret = didEnterSecret;
	}

	@Override
	public void setUserDidLogin(boolean didLogin) {
		userLoggedIn = didLogin;
	}

	/**
	 * Each step sits in its own try block, so one failure does not skip the steps after it. The
	 * call ends by clearing the initialized flag and the static instance.
	 */
	@Override
	public void shutdownClient() {
		try {
			Log.i(VZConfig.APP_TAG, "Shutting down TelvobexClient.");
			if (scheduler != null)
				scheduler.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (policyManager != null)
			{
				policyManager.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (periodicTaskScheduler != null)
				periodicTaskScheduler.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			VZCacheManager.getInstance().stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Removes the process-wide cookie handler, so extractCookie needs a new CookieManager
			// to be installed before it runs again.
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
			if (cookieManager != null)
			{
				cookieManager.cleanup();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called on this object directly, not through the instance chain, which also sets the
		// static instance to null.
		setInitialized(false);
	}

	/**
	 * Stops only the periodic checks. The task scheduler, the stores and the static instance stay
	 * in place, and resume restarts the checks.
	 */
	@Override
	public void suspendClient() {
		try {
			periodicTaskScheduler.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of hideVZFile, but it works on the file it was passed and sets the status back to
	 * visible when the reply status is 1.
	 */
	@Override
	public VZAbstractCancellableTask unhideVZFile(final VZFile file, final AsyncCallback callback) {
		Log.i(VZConfig.APP_TAG, "Unhide file service invoked!!");
		VZUnhideFileTask task = new VZUnhideFileTask(new TelvobexClientV2Adapter(this), file);
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Unhide file service : response received!");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					if (statusCode == 1)
					{
						file.setHiddenStatus(VZFile.FileVisibilityStatusType.VISIBLE);
						for (DataStore dataStore : dataStores)
						{
							dataStore.updateHiddenStatus(file);
						}

						callback.onSuccess(file);
					} else
					{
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

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Unhide File service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		task.addAsyncCallback(completeCallback);
		scheduler.submitTask(task);
		return task;
	}

	/**
	 * Unshares links, the workspace or both, depending on the two flags. Every failure, including
	 * a rejected status, transport errors and local errors, reaches the caller as an
	 * UnshareRequestFailureException.
	 */
	@Override
	public VZAbstractCancellableTask unshareAll(final VZFile file, final boolean unshareLinks, final boolean unshareWorkspace, final AsyncCallback callback)
	{
		Log.i(VZConfig.APP_TAG, "Unshare All service invoked!!");
		AsyncCallback wrappedCallback = new AsyncCallback() {
			public void onSuccess(Object responseObject) {
				Log.i(VZConfig.APP_TAG, "Unshare All service : response received!");
				ResponseString response = (ResponseString) responseObject;
				try {
					int statusCode = VZFile.parseStatusJson(response.getDelegate());
					if (statusCode == 1)
					{
						// The workspace is cleared before links, and the file is saved to each
						// store at the end even when both flags are false.
						if (unshareWorkspace)
						{
							for (DataStore dataStore : dataStores)
							{
								dataStore.deleteCollaboration(file);
							}
							file.setIsCollaborated(false);
							file.setWorkspace(null);
						}

						// After the stores update their link shares, the file's list is reloaded
						// from the database store, so the in-memory file matches what was stored.
						if (unshareLinks)
						{
							for (DataStore dataStore : dataStores)
							{
								dataStore.updateLinkSharesForFile(file);
							}
							file.setIsLinkShared(false);
							file.setLinkShareList(getLinkSharesForFile(file));
						}
						for (DataStore dataStore : dataStores)
						{
							dataStore.updateVZFile(file);
						}
						callback.onSuccess(file);
					} else
					{
						// A status other than 1 is reported with the server-failure text from
						// resources.
						callback.onFailure(new UnshareRequestFailureException(context.getString(R.string.error_server_failure)));
					}
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Unshare All service exception: " + e.getMessage());
					callback.onFailure(new UnshareRequestFailureException(e));
				}
			}

			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Unshare All service : Error response received! " + e.getMessage());
				callback.onFailure(new UnshareRequestFailureException(e));
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZUnshareAllTask unshareAllTask = new VZUnshareAllTask(new TelvobexClientV2Adapter(this), file, unshareLinks, unshareWorkspace);
		unshareAllTask.addAsyncCallback(completeCallback);
		scheduler.submitTask(unshareAllTask);
		return unshareAllTask;
	}

	/**
	 * Runs only on the device, with no server call. Inside the scheduler it updates each store for
	 * the offline location, deletes that location's decrypted folder, and reports through the
	 * callback field inherited from the task base class.
	 */
	@Override
	public void updateOfflineData(VZListItem item, final AsyncCallback callback, OnProgressListener progressNotifier, OnCancelListener cancelNotifier)
	{
		final VZFile offlineLocation = (VZFile) item;
		VZAbstractSyncableCancellableTask task = new VZAbstractSyncableCancellableTask(VZAbstractTaskType.SYNC_OP) {
			@Override
			public void run() {
				try {

					for (DataStore dataStore : dataStores)
					{
						dataStore.updateOfflineData(offlineLocation);
					}

					// The decrypted copies are deleted only after every store has been updated. A
					// failure in either step is reported wrapped in VZException.
					VZFileUtils.deleteFolderRecursively(VZSecurityConfig.getDecryptedFilePath(TelvobexClientImpl.this.getContext(), offlineLocation));
					mAsyncCallback.onSuccess(offlineLocation);
				} catch (Exception e) {
					Log.e(VZConfig.APP_TAG, "Update offline data service exception : " + e.getMessage());
					mAsyncCallback.onFailure(new VZException(e));
				}
			}
		};
		task.addAsyncCallback(callback);
		task.addOnProgressListener(progressNotifier);
		task.addOnCancelListener(cancelNotifier);
		scheduler.submitTask(task);
	}

	/**
	 * Updates the in-memory timestamp singleton first, then every store.
	 */
	@Override
	public void updateTimestamp(VZTimestamp.Timestamps timestampType, long lastUpdatedAt) {
		VZTimestamp.getInstance().updateTimestamp(timestampType, lastUpdatedAt);
		for (DataStore dataStore : dataStores)
		{
			// Stores use the enum constant's name as the key, so LAST_SERVER_ACCESS is saved under
			// "LAST_SERVER_ACCESS".
			dataStore.updateTimestamp(timestampType.name(), lastUpdatedAt);
		}
	}

	/**
	 * Merges before storing: an empty server IP, rKey or domain name on the new user falls back to
	 * the current user's value, so the current user must be non-null in that case. A null argument
	 * stores nothing and clears the current user.
	 */
	@Override
	public void updateUser(User user) {
		if (user != null)
		{
			// The server address also replaces url. For example, an incoming empty IP with a
			// current "abc/" sets url to "abc/" and copies it onto the new user.
			this.url = ! VZStringUtils.isNullOrEmpty(user.getServerIp()) ? user.getServerIp() : this.user.getServerIp() ;
			user.setServerIp(url);
			user.setRKey(! VZStringUtils.isNullOrEmpty(user.getRKey()) ? user.getRKey() : this.user.getRKey());
			user.setDomainName(!VZStringUtils.isNullOrEmpty(user.getDomainName()) ? user.getDomainName() : this.user.getDomainName());
			for (DataStore dataStore : dataStores)
			{
				dataStore.addUser(user);
			}
		}
		this.user = user;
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

	/**
	 * Only two names are picked up, compared without regard to case. All other cookies are
	 * ignored, and a later cookie with the same name overwrites the earlier value.
	 */
	public final void storeSessionCookies(List<HttpCookie> cookies) {
		if (cookies != null && !cookies.isEmpty())
		{
			VZCookieManager cookieManager = this.cookieManager;
			for (HttpCookie cookie : cookies)
			{
				if (cookie.getName().equalsIgnoreCase("__csrf_token__"))
				{
					cookieManager.setCSRFToken(cookie.getValue());
				} else if (cookie.getName().equalsIgnoreCase("telvobex_session_id"))
				{
					cookieManager.setSessionId(cookie.getValue());
				}
			}
		}
	}

	/**
	 * Builds but does not submit the policy task. Callers either add it to the periodic scheduler
	 * or submit it once through getFetchPolicyTaskForStorageProvider. The user and the policy
	 * manager must both be non-null when a reply arrives.
	 */
	public final VZPoliciesTask createPoliciesTask(final AsyncCallback callback) {
		AsyncCallback wrappedCallback = new AsyncCallback() {
			@Override
			public void onFailure(Exception e) {
				Log.e(VZConfig.APP_TAG, "Policy service : Error response received! " + e.getMessage());
				callback.onFailure(e);
			}

			@Override
			public void onSuccess(Object o) {
				Log.d(VZConfig.APP_TAG, "Policy service : response received!");
				ResponseString response = (ResponseString) o;
				try {
					ApiSettings receivedSettings = new ApiSettings();

					// The server reply fills a fresh ApiSettings. Some of its settings values are
					// then overwritten with local ones before it is saved.
					receivedSettings.setPropertiesFromString(response.getDelegate());
					User updatedUser = receivedSettings.getUser();
					VZSettings receivedVZSettings = receivedSettings.getVZSettings();
					VZSettings oldVZSettings = dbDataStore.getVZSettings();
					// keep oldVZSettings.getServerUrl()
					receivedVZSettings.setServerUrl(oldVZSettings.getServerUrl());

					// Local properties
					receivedVZSettings.setUserAuthenticated(oldVZSettings.userAuthenticated());
					// The authenticated flag and the locale exist only on the device, so the
					// stored values are kept and not taken from the reply.
					receivedVZSettings.setUserSelectedLocale(oldVZSettings.getUserSelectedLocale());

					updateVZSettings(receivedVZSettings);

					// For each store, the new policies are saved and the current user is updated
					// and saved again through updateUser.
					for (DataStore dataStore : dataStores)
					{
						dataStore.updatePolicies(receivedSettings.getVaultProfile());
						long userEditableDataLimit = user.getUserDefinedDataSyncLimit();
						long cellularDataSyncLimitPerMonth = policyManager.cellularDataSyncLimitPerMonth();
						// The stored limit becomes the smaller of the two. For example, user 300
						// and admin 1000 gives 300, and a later admin value of 100 would lower it
						// to 100.
						long calculatedValue = (cellularDataSyncLimitPerMonth < userEditableDataLimit) ? cellularDataSyncLimitPerMonth : userEditableDataLimit;
						Log.d(VZConfig.APP_TAG, "max by user  : " + userEditableDataLimit);
						Log.d(VZConfig.APP_TAG, "max by admin  : " + cellularDataSyncLimitPerMonth);
						Log.d(VZConfig.APP_TAG, "calculated max  : " + calculatedValue);

						// Update user object
						user.setUserDefinedDataSyncLimit(calculatedValue);
						// Quota, usage, last backup time and last access IP are always copied from
						// the reply, even when the reply leaves them empty.
						user.setQuota(updatedUser.getQuota());
						user.setActualUsage(updatedUser.getActualUsage());
						user.setUsage(updatedUser.getUsage());
						user.setLastBackupTime(updatedUser.getLastBackupTime());
						user.setLastAccessIp(updatedUser.getLastAccessIp());

						// The name fields and the timezone are copied only when the reply has a
						// non-empty value, so a blank server field never erases a local one.
						if (! VZStringUtils.isNullOrEmpty(updatedUser.getTimezone())) {
							user.setTimezone(updatedUser.getTimezone());
						}

						if (! VZStringUtils.isNullOrEmpty(updatedUser.getUserName())) {
							user.setUserName(updatedUser.getUserName());
						}

						if (! VZStringUtils.isNullOrEmpty(updatedUser.getDisplayName())) {
							user.setDisplayName(updatedUser.getDisplayName());
						}

						if (! VZStringUtils.isNullOrEmpty(updatedUser.getEmail())) {
							user.setEmail(updatedUser.getEmail());
						}

						if (! VZStringUtils.isNullOrEmpty(updatedUser.getName())) {
							user.setName(updatedUser.getName());
						}

						updateUser(user);
					}

					// apiSettings changes only after the whole reply has been applied. A JSON
					// error leaves the previous settings in place.
					apiSettings = receivedSettings;
					callback.onSuccess(receivedSettings);
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(VZConfig.APP_TAG, "Policy service : Error parsing JSON response! ");
					e.printStackTrace();
					callback.onFailure(e);
				}
			}
		};
		AsyncCallback completeCallback = new BlockWipeHandler(new TelvobexClientV2Adapter(this), wrappedCallback);
		VZPoliciesTask task = new VZPoliciesTask(new TelvobexClientV2Adapter(this));
		task.addAsyncCallback(completeCallback);
		// The task comes back already wrapped in BlockWipeHandler, and the caller decides when it
		// runs.
		return task;
	}
}
