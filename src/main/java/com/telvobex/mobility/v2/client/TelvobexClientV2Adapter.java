/*
 * Presents a v1 client through the v2 TelvobexClient interface. Almost every method passes its
 * arguments unchanged to legacyClient and returns whatever that call returns, so tasks, callbacks
 * and state all come from the wrapped client. The three v2-only operations, multiFactorAuth,
 * resendOTP and setLocale, differ: they report failure through the callback and never reach the
 * legacy client. The two URL getters also differ, because both map onto the legacy client's single
 * getUrl.
 */
package com.telvobex.mobility.v2.client;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.telvobex.mobility.client.OnVersionChangedListener;
import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.model.ApiSettings;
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

/**
 * Adapts a v1 client to the v2 TelvobexClient interface by forwarding each call to legacyClient.
 * The adapter keeps no state of its own, so sessions, settings, the user and the URL all live in
 * the wrapped client.
 */
public class TelvobexClientV2Adapter implements TelvobexClient {

	/**
	 * Every forwarded call goes to this client. The field is public and not final, so assigning a
	 * different client redirects all later calls made through this adapter.
	 */
	public com.telvobex.mobility.v1.client.TelvobexClient legacyClient;

	/**
	 * Stores the client without a null check, so a null client shows up as a NullPointerException
	 * on the first forwarded call, not here.
	 */
	public TelvobexClientV2Adapter(com.telvobex.mobility.v1.client.TelvobexClient client) {
		this.legacyClient = client;
	}
	
	/**
	 * Returns the legacy client's syncable task unchanged, so the v1 implementation alone drives
	 * the progress and cancel listeners.
	 */
	@Override
	public VZAbstractSyncableCancellableTask addFileToVault(VZFile folder, Uri uri, AsyncCallback callback,
			OnProgressListener progressListener, OnCancelListener cancelListener) {
		return legacyClient.addFileToVault(folder, uri, callback, progressListener, cancelListener);
	}

	@Override
	public void afterLogin(AsyncCallback callback) {
		legacyClient.afterLogin(callback);
	}

	@Override
	public void asyncUpdateUser(User u, AsyncCallback callback) {
		legacyClient.asyncUpdateUser(u, callback);
	}

	@Override
	public void commitLogin(String data) {
		legacyClient.commitLogin(data);
	}

	@Override
	public VZAbstractCancellableTask createFolder(VZFile folder, AsyncCallback callback, OnCancelListener listener) {
		return legacyClient.createFolder(folder, callback, listener);
	}

	/**
	 * drmLinkShare and drmMaxOpenCount are passed through as plain ints, with no range check at
	 * this level.
	 */
	@Override
	public VZAbstractCancellableTask createLinkShare(VZListItem item, String password, String shareName,
			int drmLinkShare, int drmMaxOpenCount, AsyncCallback callback) {
		return legacyClient.createLinkShare(item, password, shareName, drmLinkShare, drmMaxOpenCount, callback);
	}

	/**
	 * folderName is not forwarded. The legacy call receives only the item, the participant list
	 * and the handler.
	 */
	@Override
	public  VZAbstractCancellableTask createWorkspace(VZListItem item, String folderName, VZParticipantList participantList,
			AsyncCallback createWorkspaceHandler) {
		return legacyClient.createWorkspace(item, participantList, createWorkspaceHandler);
	}


	@Override
	public VZAbstractCancellableTask deleteVZFile(VZFile file, AsyncCallback callback) {
		return legacyClient.deleteVZFile(file, callback);
	}

	/**
	 * Reports the wrapped client's API version, so code that branches on this value sees the
	 * legacy version number.
	 */
	@Override
	public int getAPIVersion() {
		return legacyClient.getAPIVersion();
	}

	@Override
	public User getAccountDetails() {
		return legacyClient.getAccountDetails();
	}

	@Override
	public void getAllFiles(VZListItem folder, AsyncCallback callback) {
		legacyClient.getAllFiles(folder, callback);
	}

	@Override
	public void getAllVersions(VZListItem item, AsyncCallback callback) {
		legacyClient.getAllVersions(item, callback);
	}

	@Override
	public ApiSettings getApiSettings() {
		
		return legacyClient.getApiSettings();
	}

	@Override
	public VZCloudService getCloudService() {
		return legacyClient.getCloudService();
	}

	@Override
	public Context getContext() {
		return legacyClient.getContext();
	}

	@Override
	public VZCookieManager getCookieManager() {
		return legacyClient.getCookieManager();
	}

	@Override
	public CredentialManager getCredMgr() {
		return legacyClient.getCredMgr();
	}

	@Override
	public DBDataStore getDBDataStore() {
		return legacyClient.getDBDataStore();
	}

	@Override
	public void getDomainURL(String domain, AsyncCallback callback) {
		legacyClient.getDomainURL(domain, callback);
	}

	@Override
	public VZEventHub getEventHub() {
		return legacyClient.getEventHub();
	}

	@Override
	public void getFetchPolicyTaskForStorageProvider(AsyncCallback callback) {
		legacyClient.getFetchPolicyTaskForStorageProvider(callback);
	}

	@Override
	public void getLinkShares(VZListItem item, AsyncCallback callback) {
		legacyClient.getLinkShares(item, callback);
	}

	@Override
	public ArrayList<LinkShare> getLinkSharesForFile(VZFile file) {
		return legacyClient.getLinkSharesForFile(file);
	}

	@Override
	public Logger getLogger() {
		return legacyClient.getLogger();
	}

	@Override
	public VZNetworkManager getNetworkManager() {
		return legacyClient.getNetworkManager();
	}

	/**
	 * Returns the same string as getVersionedUrl, because both v2 URL views read the one URL kept
	 * by the legacy client.
	 */
	@Override
	public String getNonVersionedUrl() {
		return legacyClient.getUrl();
	}

	@Override
	public int getNotificationCount(int sourceId) {
		return legacyClient.getNotificationCount(sourceId);
	}

	@Override
	public void getOfflineData(VZListItem item, AsyncCallback callback) {
		legacyClient.getOfflineData(item, callback);
	}

	@Override
	public VZPolicyManager getPolicyManager() {
		return legacyClient.getPolicyManager();
	}

	@Override
	public void getRecentFiles(VZListItem item, AsyncCallback callback) {
		legacyClient.getRecentFiles(item, callback);
	}

	@Override
	public void getTrashFiles(VZListItem folder, AsyncCallback callback) {
		legacyClient.getTrashFiles(folder, callback);
	}

	@Override
	public User getUser() {
		return legacyClient.getUser();
	}

	@Override
	public ArrayList<User> getUsers() {
		return legacyClient.getUsers();
	}

	@Override
	public void getUsersAndGroups(AsyncCallback callback) {
		legacyClient.getUsersAndGroups(callback);
	}

	@Override
	public VZSettings getVZSettings() {
		return legacyClient.getVZSettings();
	}

	/**
	 * Same value as getNonVersionedUrl; both come from the legacy getUrl.
	 */
	@Override
	public String getVersionedUrl() {
		return legacyClient.getUrl();
	}

	@Override
	public Workspace getWorkspace(VZFile folder) {
		return legacyClient.getWorkspace(folder);
	}

	@Override
	public VZParticipantList getWorkspaceParticipantsData(VZListItem folder) {
		return legacyClient.getWorkspaceParticipantsData(folder);
	}

	@Override
	public void getWorkspaces(VZListItem item, AsyncCallback callback) {
		legacyClient.getWorkspaces(item, callback);
	}

	@Override
	public VZAbstractCancellableTask handshake(String url, AsyncCallback callback, OnCancelListener listener) {
		return legacyClient.handshake(url, callback, listener);
	}

	@Override
	public VZAbstractCancellableTask hideVZFile(VZFile parentFolder, VZFile fileToHide, AsyncCallback callback) {
		return legacyClient.hideVZFile(parentFolder, fileToHide, callback);
	}

	/**
	 * All initialisation happens in the wrapped client, and isInitialized reads that client's flag
	 * back.
	 */
	@Override
	public void init() {
		legacyClient.init();
	}

	@Override
	public boolean isInitialized() {
		return legacyClient.isInitialized();
	}

	@Override
	public VZAbstractCancellableTask linkUnshare(LinkShare dataModel, AsyncCallback callback, OnCancelListener listener) {
		return legacyClient.linkUnshare(dataModel, callback, listener);
	}

	/**
	 * Returns the legacy login task. afterLogin and commitLogin are forwarded as well, so any call
	 * order the v1 client needs among them still applies through this adapter.
	 */
	@Override
	public VZAbstractCancellableTask login(TelvobexAuthData authData, AsyncCallback callback) {
		return legacyClient.login(authData, callback);
	}

	/**
	 * Fails at once: onFailure runs on the calling thread before this method returns, and the
	 * method returns null. Callers must null-check the task before cancelling it, and callback
	 * must be non-null or this throws NullPointerException.
	 */
	@Override
	public VZAbstractCancellableTask multiFactorAuth(TelvobexAuthData authData, AsyncCallback callback) {
		callback.onFailure(new VZException("multiFactorAuth is not supported by API version 1"));
		return null;
	}

	/**
	 * Fails immediately and returns null, like multiFactorAuth. No OTP request reaches the legacy
	 * client.
	 */
	@Override
	public VZAbstractCancellableTask resendOTP(AsyncCallback callback) {
		callback.onFailure(new VZException("resendOTP is not supported by API version 1"));
		return null;
	}

	@Override
	public void logout(AsyncCallback callback) {
		legacyClient.logout(callback);
	}

	/**
	 * version is passed as given, so its meaning and valid range are whatever the legacy openFile
	 * accepts.
	 */
	@Override
	public VZAbstractSyncableCancellableTask openFile(VZFile file, int version, AsyncCallback callback,
			OnProgressListener progressListener, OnCancelListener cancelListener) {
		return legacyClient.openFile(file, version, callback, progressListener, cancelListener);
	}

	@Override
	public VZAbstractCancellableTask passthroughAuthentication(VZFile file, String username, String password,
			AsyncCallback callback) {
		return legacyClient.passthroughAuthentication(file, username, password, callback);
	}

	@Override
	public VZAbstractCancellableTask reject(VZFile file, AsyncCallback callback, OnCancelListener listener) {
		return legacyClient.reject(file, callback, listener);
		
	}

	@Override
	public VZAbstractCancellableTask removeWorkspace(VZFile folder, AsyncCallback removeWorkspaceHandler) {
		return legacyClient.removeWorkspace(folder, removeWorkspaceHandler);
	}

	@Override
	public VZAbstractCancellableTask renameVZFile(VZFile file, String newFileName, AsyncCallback callback) {
		return legacyClient.renameVZFile(file, newFileName, callback);
	}

	@Override
	public void resetSecret(String newPIN) {
		legacyClient.resetSecret(newPIN);
	}

	@Override
	public void resume() {
		legacyClient.resume();
	}

	@Override
	public VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity activity, AsyncCallback callback) {
		return legacyClient.sendCrashLogToTelvobexSupport(activity, callback);
	}

	@Override
	public VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity activity, AsyncCallback callback) {
		return legacyClient.sendDebugLogToTelvobexSupport(activity, callback);
	}

	@Override
	public void sendNotificationRegIdToVaultBackend(String regID, AsyncCallback callback) {
		legacyClient.sendNotificationRegIdToVaultBackend(regID, callback);
	}

	/**
	 * Replaces the context held by the wrapped client, which getContext then returns. A
	 * BlockWipeHandler built from the client has already copied the earlier context and keeps it.
	 */
	@Override
	public void setContext(Context context) {
		legacyClient.setContext(context);
	}

	@Override
	public void setDBDataStore(DBDataStore dbDataStore) {
		legacyClient.setDBDataStore(dbDataStore);
	}

	/**
	 * Writes directly to the legacy flag, so this adapter's isInitialized and the wrapped client's
	 * always agree.
	 */
	@Override
	public void setInitialized(boolean isInitialized) {
		legacyClient.setInitialized(isInitialized);
	}

	@Override
	public void setLogger(Logger logger) {
		legacyClient.setLogger(logger);
	}

	@Override
	public void setOnVersionChangedListener(OnVersionChangedListener listener) {
		legacyClient.setOnVersionChangedListener(listener);
	}

	@Override
	public void setUrl(String url) {
		legacyClient.setUrl(url);
	}

	@Override
	public void setUser(User user) {
		legacyClient.setUser(user);
	}

	/**
	 * This session flag lives in the wrapped client, and userDidEnterSecret reads it back from
	 * there. The login flag set just below works the same way with userDidLogin.
	 */
	@Override
	public void setUserDidEnterSecret(boolean userDidEnterSecretAtCurrentSession) {
		legacyClient.setUserDidEnterSecret(userDidEnterSecretAtCurrentSession);
	}

	@Override
	public void setUserDidLogin(boolean userDidLoginAtCurrentSession) {
		legacyClient.setUserDidLogin(userDidLoginAtCurrentSession);
	}

	@Override
	public void shutdownClient() {
		legacyClient.shutdownClient();
	}

	@Override
	public void suspendClient() {
		legacyClient.suspendClient();
	}

	@Override
	public VZAbstractCancellableTask unhideVZFile(VZFile fileToUnhide, AsyncCallback callback) {
		return legacyClient.unhideVZFile(fileToUnhide, callback);
	}

	/**
	 * Both flags are passed through unchanged, so the legacy unshareAll decides which kinds of
	 * sharing it removes.
	 */
	@Override
	public VZAbstractCancellableTask unshareAll(VZFile folder, boolean unshareLinks,
			boolean unshareWorkspace, AsyncCallback asyncCallback) {
		return legacyClient.unshareAll(folder, unshareLinks, unshareWorkspace, asyncCallback);
	}

	@Override
	public void updateOfflineData(VZListItem item, AsyncCallback callback, OnProgressListener progressListener,
			OnCancelListener cancelListener) {
		legacyClient.updateOfflineData(item, callback, progressListener, cancelListener);
	}

	@Override
	public void updateTimestamp(VZTimestamp.Timestamps lastRefresh, long updateDate) {
		legacyClient.updateTimestamp(lastRefresh, updateDate);
	}

	@Override
	public void updateUser(User u) {
		legacyClient.updateUser(u);
	}

	@Override
	public void updateVZSettings(VZSettings settings) {
		legacyClient.updateVZSettings(settings);
	}

	@Override
	public boolean userDidEnterSecret() {
		return legacyClient.userDidEnterSecret();
	}

	@Override
	public boolean userDidLogin() {
		return legacyClient.userDidLogin();
	}

	/**
	 * Also fails through the callback and returns null, like multiFactorAuth. The locale argument
	 * is ignored and never reaches the legacy client.
	 */
	@Override
	public VZAbstractCancellableTask setLocale(Locale locale, AsyncCallback callback) {
		callback.onFailure(new VZException("setLocale is not supported by API version 1"));
		return null;
	}
}
