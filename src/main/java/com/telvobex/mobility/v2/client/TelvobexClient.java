/*
 * Declares the versioned client contract that app code and VZPolicyManager call: login and session
 * lifecycle, file, folder and version operations, link shares and workspaces, offline data, and
 * accessors for the event hub, network manager, policy manager, database store and cookie manager.
 * Asynchronous operations deliver their outcome through an AsyncCallback. Methods that return a
 * VZAbstractCancellableTask or VZAbstractSyncableCancellableTask also hand the caller the task
 * object, while the void variants expose only the callback. Because it extends ContextAware and
 * the non-versioned client interface, any implementation must satisfy both contracts as well.
 */
package com.telvobex.mobility.v2.client;

import android.app.Activity;
import android.net.Uri;

import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.TelvobexNonVersionedClient;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.client.model.Workspace;

import java.util.ArrayList;
import java.util.Locale;

public interface TelvobexClient extends ContextAware, TelvobexNonVersionedClient {

	/**
	 * The outcome arrives through callback, and the returned task is the caller's only handle on
	 * the running login.
	 */
	VZAbstractCancellableTask login(TelvobexAuthData data, AsyncCallback callback);

	void afterLogin(AsyncCallback callback);

	void getFetchPolicyTaskForStorageProvider(AsyncCallback callback);

	void getAllVersions(VZListItem vzFileOrVersion, AsyncCallback callback);

	/**
	 * fileUri is the local content source for the upload, and vzFile describes the target entry.
	 * Progress and cancellation are reported through the two listeners.
	 */
	VZAbstractSyncableCancellableTask addFileToVault(VZFile vzFile, Uri fileUri, AsyncCallback asyncCallback, OnProgressListener progressListener, OnCancelListener onCancelListener);

	void getOfflineData(VZListItem listItem, AsyncCallback callback);

	/**
	 * version selects which stored revision of vzFile to open. getAllVersions supplies the
	 * versions that a caller can choose from.
	 */
	VZAbstractSyncableCancellableTask openFile(VZFile vzFile, int version, AsyncCallback callback, OnProgressListener progressListener, OnCancelListener onCancelListener);

	VZAbstractCancellableTask passthroughAuthentication(VZFile item, String username, String password, AsyncCallback callback);

	void getAllFiles(VZListItem listItem, AsyncCallback callback);

	VZAbstractCancellableTask deleteVZFile(VZFile vzFile, AsyncCallback callback);

	VZAbstractCancellableTask renameVZFile(VZFile vzFile, String name, AsyncCallback callback);

	void asyncUpdateUser(User user, AsyncCallback callback);

	/**
	 * Returns its result directly instead of through a callback, so whatever it produces is
	 * available at the point of the call.
	 */
	VZParticipantList getWorkspaceParticipantsData(VZListItem listItem);

	VZAbstractCancellableTask removeWorkspace(VZFile vzFile, AsyncCallback callback);

	void getWorkspaces(VZListItem listItem, AsyncCallback callback);

	VZAbstractCancellableTask hideVZFile(VZFile parentVZFile, VZFile childVZFile, AsyncCallback callback);

	/**
	 * Synchronous lookup of the workspace that corresponds to the given file item.
	 */
	Workspace getWorkspace(VZFile vzItem);

	VZCloudService getCloudService();

	/**
	 * The two flags choose independently whether link shares, workspace sharing or both are
	 * removed for vzFile.
	 */
	VZAbstractCancellableTask unshareAll(VZFile vzFile, boolean unshareLinks, boolean unshareWorkspace, AsyncCallback callback);

	ArrayList<LinkShare> getLinkSharesForFile(VZFile vzFile);

	VZAbstractCancellableTask unhideVZFile(VZFile fileOrFolder, AsyncCallback callback);

	VZAbstractCancellableTask linkUnshare(LinkShare linkShare, AsyncCallback callback, OnCancelListener onCancelListener);

	void getTrashFiles(VZListItem listItem, AsyncCallback callback);

	void getRecentFiles(VZListItem listItem, AsyncCallback callback);

	VZAbstractCancellableTask createFolder(VZFile vzFile, AsyncCallback callback, OnCancelListener onCancelListener);

	void setUser(User user);

	User getUser();

	CredentialManager getCredMgr();

	void setUrl(String url);

	String getVersionedUrl();

	String getNonVersionedUrl();

	int getAPIVersion();

	/**
	 * VZPolicyManager's constructor calls getEventHub and getNetworkManager on this client, so
	 * both must be usable before a policy manager is built.
	 */
	VZPolicyManager getPolicyManager();

	void setUserDidLogin(boolean loggedIn);

	void updateTimestamp(VZTimestamp.Timestamps timestampType, long epoch);

	void init();

	int getNotificationCount(int myVaultTabId);

	void getLinkShares(VZListItem vzList, AsyncCallback callback);

	void resetSecret(String secret);

	void updateOfflineData(VZListItem data, AsyncCallback callback, OnProgressListener progressListener, OnCancelListener onCancelListener);

	void suspendClient();

	void commitLogin(String secret);

	VZCookieManager getCookieManager();

	void getUsersAndGroups(AsyncCallback callback);

	void resume();

	void logout(AsyncCallback callback);

	VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity parent, AsyncCallback asyncCallback);

	ArrayList<User> getUsers();

	void setUserDidEnterSecret(boolean userDidEnterSecret);

	boolean userDidLogin();

	boolean userDidEnterSecret();

	/**
	 * isInitialized and setInitialized read and write the same flag, and nothing else in this
	 * interface ties them to init.
	 */
	boolean isInitialized();

	DBDataStore getDBDataStore();

	void setInitialized(boolean b);

	void setDBDataStore(DBDataStore dbDataStore);

	/**
	 * VZPolicyManager registers its policy and network observers here and removes them in cleanup.
	 * It also looks up reload observables on this hub by VZEventType.
	 */
	VZEventHub getEventHub();

	VZAbstractCancellableTask reject(VZFile vzFile, AsyncCallback callback, OnCancelListener cancelOREditTask);

	/**
	 * VZPolicyManager relies on this manager for isOnline, getActiveNetworkInfo and
	 * isDataNetworkConneted, which drive its network state and cellular checks.
	 */
	VZNetworkManager getNetworkManager();

	User getAccountDetails();

	void updateUser(User user);

	void shutdownClient();

	/**
	 * drmLinkShare and drmMaxOpenCount are passed as plain ints.
	 * VZPolicyManager.getDrmLinkPermission likewise exposes the DRM link setting as an int.
	 */
	VZAbstractCancellableTask createLinkShare(VZListItem vzList, String password, String shareName, int drmLinkShare, int drmMaxOpenCount, AsyncCallback callback);

	VZAbstractCancellableTask createWorkspace(VZListItem vzList, String nameWorkspace, VZParticipantList participants, AsyncCallback callback);

	void sendNotificationRegIdToVaultBackend(String regId, AsyncCallback object);

	VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity parent, AsyncCallback office365AuthenticationCallback);

	VZAbstractCancellableTask setLocale(Locale changeTo, AsyncCallback callback);

	VZAbstractCancellableTask multiFactorAuth(TelvobexAuthData telvobexAuthData, AsyncCallback asyncCallback);

	VZAbstractCancellableTask resendOTP(AsyncCallback callback);

}
