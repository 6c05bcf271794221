/*
 * Zips the log folder into the configured upload file and hands it to an email composer on the UI
 * thread. run() lists the folder through getFilesToZip, creates and fills the zip, starts a
 * FileObserver on it, then posts sendEmail and the success callback to the activity. Errors while
 * creating or filling the zip go to onFailure. Once the task is cancelled, it does nothing and
 * reports nothing.
 */
package com.telvobex.mobility.framework.logger;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;

import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZEmailUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

public class SendDebugLogTask extends VZAbstractCancellableTask {
	public Activity activity;
	public LoggerConfig loggerConfig;
	public Bundle mExtraInfo;
	public Locale mLocale;
	// Keeps the zip observer reachable so it is not collected before the zip is closed.
	private static FileObserver sZipObserver;

	public SendDebugLogTask(Activity activity, LoggerConfig loggerConfig, Bundle bundle, Locale locale) {
		super(VZAbstractTaskType.SYNC_OP);
		this.activity = activity;
		this.loggerConfig = loggerConfig;
		mExtraInfo = bundle;
		mLocale = locale;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Returns null, as File.listFiles does, if the folder is missing or cannot be read.
	 */
	public File[] getFilesToZip() {
		File folder = new File(loggerConfig.getLogFileDir());
		File[] filesToZip = folder.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String fileNm) {
                boolean fileDeletd = false;
                // Matching entries are deleted during the listing itself. A name whose extension
                // equals the upload extension, ignoring case, is removed from disk (recursively
                // for a folder) and left out of the result.
                if (VZFileUtils.getFileExtension(fileNm).equalsIgnoreCase(
                        loggerConfig.getFileExtensionOfFileToUpload())) {
                    VZFileUtils.deleteFolderRecursively(new File(dir, fileNm).getAbsolutePath());
                    fileDeletd = true;
                }
                return !fileDeletd;
            }
        });
		return filesToZip;
	}

	public LoggerConfig getLoggerConfig() {
		return loggerConfig;
	}

	public String getZipFileNm() {
		return loggerConfig.getUploadDebugFileNm();
	}

	@Override
	public void run() {
		if (!isCancelled()) {
			File[] filesToZip = getFilesToZip();
			final String fileNm = getZipFileNm();
			final File zipFile = new File(fileNm);
			// The zip is created before zipping; a creation or zipping failure is reported and ends
			// the task.
			if (!zipFile.exists()) {
				try {
					zipFile.createNewFile();
				} catch (IOException e) {
					mAsyncCallback.onFailure(e);
					return;
				}
			}

			try {
				VZFileUtils.zipFiles(filesToZip,fileNm);
			} catch (IOException e) {
				mAsyncCallback.onFailure(e);
				return;
			}
			final Uri uri = Uri.fromFile(zipFile);
			// Watching starts only after zipFiles returns, so the closes made while writing are
			// not seen. The first later close, after either a read or a write, starts the cleanup.
			sZipObserver = new FileObserver(zipFile.toString()) {

				@Override
				public void onEvent(int event, String path) {
					switch(event){
						case CLOSE_WRITE:
						case CLOSE_NOWRITE:
							try {
								// Waits 60 seconds (60 * 1000 ms) on the observer's thread. An
								// interrupt ends the wait early, and the deletes then follow at
								// once.
								Thread.sleep(60 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							zipFile.delete();
							if ( !VZStringUtils.isNullOrEmpty(path) ) {
								File fl = new File(path);
								fl.delete();
								Log.d("Acme","File " + fl.getAbsolutePath() + " exists " + fl.exists());

							}

							Log.d("Acme", "File " + zipFile.getAbsolutePath() + " exists " + zipFile.exists());
							break;
					}

				}
			};
			sZipObserver.startWatching();
			// Success is reported on the UI thread as soon as sendEmail returns.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sendEmail(uri);
					mAsyncCallback.onSuccess(new ResponseString("success"));
				}
			});
		}

	}

	public void sendEmail(Uri uri) {
		VZEmailUtils.sendDebugLogEmailToTelvobexSupport(activity, getLoggerConfig().getAppName(), uri, mExtraInfo, mLocale);
	}
}
