/*
 * Turns each service call into a network task. Every method bundles mClient's network manager, the
 * caller's parameter map and the callback (where one is given) into a task object and returns it;
 * nothing in this class runs the task. All methods except login and handshake first pass the map
 * through addCookieManager, which writes the client's stored cookie into it, so the caller's own
 * map is changed. The constructor also installs a new CookieManager as Java's process-wide default
 * cookie handler, so connections that consult that handler share cookies from then on.
 */
package com.telvobex.mobility.v2.client.cloud;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.cloud.tasks.CreateFolderCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.DeleteFileCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.DownloadCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchAllFilesCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchFileVersionCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchLinkSharesCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchPoliciesCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchRecentFilesCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchSharedDataCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchUsersCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.FetchWorkspacesCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.GetDomainURLCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.HandshakeCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.HideFileCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.LinkShareCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.LinkUnshareCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.LoginCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.LogoutCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.MultiFactorAuthCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.NotificationRegistrationToVaultCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.PassthroughAuthenticationCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.RenameFileCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.ResendOTPCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.SetLocaleCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.UnhideFileCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.UnshareAllCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.UploadCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.WorkspaceCreateCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.WorkspaceRejectCloudTask;
import com.telvobex.mobility.v2.client.cloud.tasks.WorkspaceUnshareCloudTask;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.HashMap;

public class VZCloudServiceImpl implements VZCloudService {

	/**
	 * Public and not final, so other code can replace the client. Each method reads it at call
	 * time, so a replacement affects only tasks built afterwards.
	 */
	public TelvobexClient mClient;

	public VZCloudServiceImpl(TelvobexClient client) {
		this.mClient = client;
		// CookieHandler.setDefault is JVM-wide. Building a second VZCloudServiceImpl replaces the
		// earlier manager and drops any cookies it held. A CookieManager built with no arguments
		// stores cookies in memory and by default accepts them only from the server that sent
		// them.
		CookieHandler.setDefault(new CookieManager());
	}

	/*
	 * Adds cookie in the input parameter
	 */
	public HashMap<String, Object> addCookieManager(HashMap<String, Object> input) {
		// Both null checks are needed because a client may lack a cookie manager, or the manager
		// may not yet hold a cookie. In either case the map passes through unchanged.
		if (mClient.getCookieManager() != null && mClient.getCookieManager().getCookie() != null) {
			// Writes into the caller's own map, replacing any earlier Set-cookie entry, and
			// returns that same map. A null input throws NullPointerException when a cookie is
			// present, but is returned as null when none is.
			input.put(VZCloudConfig.SET_COOKIE_TAG, mClient.getCookieManager().getCookie());
		}
		return input;
	}

	@Override
	public VZAbstractCloudTask login(HashMap<String, Object> input, AsyncCallback callback) {
		// No cookie is added here, so the map goes out exactly as the caller built it.
		return new LoginCloudTask(mClient.getNetworkManager(), input, callback);
	}

	@Override
	public VZAbstractCloudTask sharedData(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchSharedDataCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask allFiles(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchAllFilesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask recentFiles(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchRecentFilesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask trashed(HashMap<String, Object> hashMap, AsyncCallback callback) {
		// Builds the same task type as allFiles, so what this call fetches depends only on the
		// keys the caller puts in hashMap.
		return new FetchAllFilesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask download(HashMap<String, Object> hashMap) {
		// No callback exists for download, so the caller must get progress and results from the
		// returned task.
		return new DownloadCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap));
	}

	@Override
	public VZAbstractCloudTask upload(HashMap<String, Object> hashMap) {
		return new UploadCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap));
	}

	@Override
	public VZAbstractCloudTask hideVZFile(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new HideFileCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask unhideVZFile(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new UnhideFileCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask deleteVZFile(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new DeleteFileCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask renameVZFile(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new RenameFileCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask getAllVersions(HashMap<String, Object> input, AsyncCallback cb) {
		return new FetchFileVersionCloudTask(mClient.getNetworkManager(), addCookieManager(input),
				cb);
	}

	@Override
	public VZAbstractCloudTask handshake(HashMap<String, Object> input, AsyncCallback handshakeTaskHandler) {
		// Like login, this skips addCookieManager, so the handshake request carries no stored
		// cookie in its map.
		return new HandshakeCloudTask(mClient.getNetworkManager(), input, handshakeTaskHandler);
	}

	@Override
	public VZAbstractCloudTask logout(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new LogoutCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask sendNotificationRegIdToVaultBackend(HashMap<String, Object> reqHash,
			AsyncCallback callback) {
		// The parameter is named reqHash here rather than hashMap; it goes through
		// addCookieManager like the others.
		return new NotificationRegistrationToVaultCloudTask(mClient.getNetworkManager(),
				addCookieManager(reqHash), callback);
	}

	@Override
	public VZAbstractCloudTask reject(HashMap<String, Object> hashMap, AsyncCallback callback) {
		// The collaboration calls (reject, getCollaborationTask, collaborationCreate and
		// collaborationUnshare) are all built from the Workspace task classes.
		return new WorkspaceRejectCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask getCollaborationTask(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchWorkspacesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask getLinkSharesTask(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchLinkSharesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask users(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new FetchUsersCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask linkUnshare(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new LinkUnshareCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask createFolder(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new CreateFolderCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask linkShare(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new LinkShareCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask collaborationUnshare(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new WorkspaceUnshareCloudTask(mClient.getNetworkManager(),
				addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask collaborationCreate(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new WorkspaceCreateCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap),
				callback);
	}

	@Override
	public VZAbstractCloudTask multiFactorAuth(HashMap<String, Object> hashMap, AsyncCallback callback) {
		// Unlike login, the second authentication step does get the stored cookie, which lets it
		// reuse the session the first step set up.
		return new MultiFactorAuthCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask resendOTP(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new ResendOTPCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask passthroughAuthenticate(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new PassthroughAuthenticationCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}

	@Override
	public VZAbstractCloudTask unshareAll(HashMap<String, Object> hashMap, AsyncCallback callback) {
		return new UnshareAllCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}
	
	@Override
	public VZAbstractCloudTask getPolicies(HashMap<String, Object> hashMap, AsyncCallback callback){
		return new FetchPoliciesCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}
	
	@Override
	public VZAbstractCloudTask setLocale(HashMap<String, Object> hashMap, AsyncCallback callback){
		return new SetLocaleCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap), callback);
	}
	
	@Override
	public VZAbstractCloudTask getDomainURL(HashMap<String, Object> hashMap) {
		// The domain lookup still receives the cookie, but like download and upload it has no
		// callback.
		return new GetDomainURLCloudTask(mClient.getNetworkManager(), addCookieManager(hashMap));
	}
}
