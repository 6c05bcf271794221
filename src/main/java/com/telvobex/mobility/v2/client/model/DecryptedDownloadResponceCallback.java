/*
 * Bridges a finished download to a decrypted file: on success it decrypts the given file version
 * with the credential manager's secret key, touches the local copy when the latest version is
 * local, and passes a VZFileDecryptedResponse to the wrapped callback. Any failure deletes the
 * decrypted-file path before reporting. A failure during decryption is not reported once the
 * cancellable is cancelled, whereas onFailure always reports.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZSecurityHelper;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.io.File;

public class DecryptedDownloadResponceCallback implements OnProgressListener, AsyncCallback,ContextAware {
	public Context context;
	public int fileVersion;
	public AsyncCallback callback;
	public OnProgressListener progressListener;
	public VZFile file;
	public TelvobexClient client;
	public Cancellable cancellable;

	public DecryptedDownloadResponceCallback(TelvobexClient client,
			VZFile file, int fileVersion, AsyncCallback callback,
			OnProgressListener listener, Cancellable cancellable) {
		this.client = client;
		this.context = client.getContext();
		this.file = file;
		this.callback = callback;
		this.progressListener = listener;
		this.fileVersion = fileVersion;
		this.cancellable = cancellable;
	}

	public int getFileVersionAvailable() {
		return this.fileVersion;
	}

	public void setFileVersionAvailable(int fileVersion) {
		this.fileVersion = fileVersion;
	}

	@Override
	public void onSuccess(Object response) {
		try {
			String localFileName = VZUtilities.getLocalFileNmForVersion(file,
					fileVersion);
			File decFile = VZSecurityHelper.decrypt(getContext(), file,
					localFileName, client.getCredMgr().getSecKey(), cancellable,
					progressListener);
			if (VZUtilities.latestVersionAvailableLocally(file)) {
				VZFileUtils.touch(file.getLocal_path());
			}
			callback.onSuccess(new VZFileDecryptedResponse(decFile,
					this.fileVersion));
		} catch (Exception e) {
			// Removes partly decrypted output before deciding whether to report.
			doCleanUp(file);
			if (!cancellable.isCancelled()) {
				callback.onFailure(e);
			}
		}
	}

	@Override
	public void onFailure(Exception exception) {
		doCleanUp(file);
		callback.onFailure(exception);
	}

	public void doCleanUp(VZFile file) {
		VZFileUtils.deleteFolderRecursively(VZSecurityConfig
				.getDecryptedFilePath(getContext(), file));
	}

	@Override
	public void onProgress(int step, double stepDataProgress,
			double finalProgress) {
		// Only the step is forwarded; both progress amounts are always sent as 0.
		progressListener.onProgress(step, 0, 0);
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setContext(Context context) {
		this.context=context;
	}
}
