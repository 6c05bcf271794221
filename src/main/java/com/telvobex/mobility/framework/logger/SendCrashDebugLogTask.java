/*
 * A variant of SendDebugLogTask that overrides two steps. The zip path comes from the config's
 * crash upload name, and the email goes through the crash-log helper with the app name, extra
 * bundle and locale.
 */
package com.telvobex.mobility.framework.logger;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.telvobex.mobility.framework.VZEmailUtils;

import java.util.Locale;

/**
 * Sends the crash log upload file by email instead of the debug log.
 * 
 * 
 */
public class SendCrashDebugLogTask extends SendDebugLogTask {

	public SendCrashDebugLogTask(Activity activity, LoggerConfig config,
			Bundle extraInfo, Locale locale) {
		super(activity, config, extraInfo, locale);
	}

	@Override
	public String getZipFileNm() {
		// With the defaults this is <log-dir>telvobex-android-client-crash-log-<timestamp>.zip.
		// The timestamp, to the minute, is recomputed on each call, so calls made in different
		// minutes return different paths.
		return getLoggerConfig().getUploadCrashFileNm();
	}

	@Override
	public void sendEmail(Uri uri) {
		VZEmailUtils.sendCrashLogEmailToTelvobexSupport(getActivity(),
				getLoggerConfig().getAppName(), uri, mExtraInfo, mLocale);
	}
}
