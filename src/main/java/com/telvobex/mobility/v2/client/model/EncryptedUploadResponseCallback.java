/*
 * Adapts an upload's callbacks: progress and failures pass straight through to the caller's
 * listener and callback, while a successful server reply becomes a stored file record. onSuccess
 * parses the reply into a new VZFile and copies root, offline and workspace settings from the
 * uploaded file. It saves the record in the client's database store, moves the encrypted local
 * copy to the new local path for cacheable files, and only then notifies the caller.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.io.File;

import org.json.JSONException;

public class EncryptedUploadResponseCallback implements OnProgressListener, AsyncCallback, ContextAware {
	public TelvobexClient 	vzClient;
	public Context 		context;
	public AsyncCallback 	callback;
	public OnProgressListener 	progressListener;
	public VZFile 			vzFile;

	public EncryptedUploadResponseCallback(TelvobexClient vzClient, VZFile vzFile, AsyncCallback callback, OnProgressListener progressListener, Cancellable cancellable) {
		this.vzClient = vzClient; 	
		// context comes from the client at construction. setContext can replace it, and
		// getContext, used to locate the encrypted file, returns whichever was set last.
		this.context = vzClient.getContext();
		this.vzFile = vzFile;
		this.callback = callback;
		this.progressListener = progressListener;
	}

	public Context getContext() {
		return context;
	}

	public void onFailure(Exception e) {
		Log.e(VZConfig.APP_TAG, "Upload task : Error response received! " + e.getMessage());
		callback.onFailure(e);
	}

	public void onProgress(int progress, double transferredBytes, double totalBytes) {
		progressListener.onProgress(progress, transferredBytes, totalBytes);
	}

	public void onSuccess(Object obj) {
		// Any result other than a ResponseString returns here without calling the wrapped
		// callback.
		if (!(obj instanceof ResponseString)) {
			return;
		}
		ResponseString response = (ResponseString) obj;
		Log.d(VZConfig.APP_TAG, "Upload response : " + response.getDelegate());
		
		VZFile serverUpdatedVZFile = new VZFile();
		try {
			serverUpdatedVZFile.setPropertiesFromString(response.getDelegate());
			// These flags and the workspace are taken from the uploaded file rather than from the
			// reply, and setDir(false) marks the record as a file.
			serverUpdatedVZFile.setMyDataRoot(vzFile.isMyDataRoot());
			serverUpdatedVZFile.setCollaborationRoot(vzFile.isCollaborationRoot());
			serverUpdatedVZFile.setTrashRoot(vzFile.isTrashRoot());
			serverUpdatedVZFile.setRoot(vzFile.isRootDir());
			serverUpdatedVZFile.setOffline(vzFile.isOffline());
			serverUpdatedVZFile.setDir(false);
			serverUpdatedVZFile.setParentWorkspace(vzFile.getParentWorkspace());
			serverUpdatedVZFile.setLocal_path(VZUtilities.getLocalPath(serverUpdatedVZFile));
			
			vzClient.getDBDataStore().addOrUpdateVZFile(serverUpdatedVZFile);
			Log.i(VZConfig.APP_TAG, serverUpdatedVZFile.getFilename() + " Uploaded successfully.");		
			// Errors while moving the encrypted file or deleting the old local folder are only
			// printed, so the caller still gets onSuccess with the saved record.
			try {
				File encryptedFile = new File(VZSecurityConfig.getEncryptedFilePath(getContext(), vzFile));
				if(serverUpdatedVZFile.isCacheable()){
					VZUtilities.renameFile(encryptedFile.getAbsolutePath(), VZUtilities.getLocalPath(serverUpdatedVZFile));
					VZFileUtils.deleteFolderRecursively(VZUtilities.getLocalPath(vzFile));
				}
			}catch (Exception esx) {
				esx.printStackTrace();
			}
			callback.onSuccess(serverUpdatedVZFile);
			
		} catch (JSONException e) {
			Log.e(VZConfig.APP_TAG, "Upload response: JSONException");
			callback.onFailure(new VZException(e));
			
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, "Upload response exception " + e.getMessage());
			callback.onFailure(new VZException(e));
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
