/*
 * Lists the requests a client can make to the cloud service. Each method takes its parameters as a
 * map from key name to value and returns a VZAbstractCloudTask rather than a result, so the answer
 * comes later through the AsyncCallback or through the task itself. VZCloudServiceImpl implements
 * it by building one task object per method. The map type is HashMap, not Map, so callers must
 * pass that concrete class.
 */
package com.telvobex.mobility.v2.client.cloud;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;

import java.util.HashMap;

public interface VZCloudService {

	/**
	 * In VZCloudServiceImpl only login and handshake send their map without the stored session
	 * cookie, so they can run before any session exists.
	 */
	VZAbstractCloudTask login(HashMap<String, Object> input, AsyncCallback callback);

	VZAbstractCloudTask sharedData(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask allFiles(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask recentFiles(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask trashed(HashMap<String, Object> hashMap, AsyncCallback callback);

	/**
	 * download, upload and getDomainURL take no AsyncCallback, so their results can only be
	 * reached through the returned task.
	 */
	VZAbstractCloudTask download(HashMap<String, Object> hashMap);

	VZAbstractCloudTask upload(HashMap<String, Object> hashMap);

	VZAbstractCloudTask hideVZFile(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask unhideVZFile(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask deleteVZFile(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask renameVZFile(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask getAllVersions(HashMap<String, Object> input, AsyncCallback callback);

	/**
	 * The callback here is named handshakeTaskHandler but has the same type as the callbacks of
	 * every other method.
	 */
	VZAbstractCloudTask handshake(HashMap<String, Object> input, AsyncCallback handshakeTaskHandler);

	VZAbstractCloudTask logout(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask sendNotificationRegIdToVaultBackend(HashMap<String, Object> hashmap, AsyncCallback callback);

	VZAbstractCloudTask reject(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask getCollaborationTask(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask getLinkSharesTask(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask users(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask linkUnshare(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask createFolder(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask linkShare(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask collaborationCreate(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask collaborationUnshare(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask multiFactorAuth(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask resendOTP(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask passthroughAuthenticate(HashMap<String, Object> hashMap, AsyncCallback callback);

	VZAbstractCloudTask unshareAll(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask getPolicies(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	VZAbstractCloudTask setLocale(HashMap<String, Object> hashMap, AsyncCallback callback);
	
	/**
	 * The last method that takes no callback, like download and upload.
	 */
	VZAbstractCloudTask getDomainURL(HashMap<String, Object> hashMap);
}
