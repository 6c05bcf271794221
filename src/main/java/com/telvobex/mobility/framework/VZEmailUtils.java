/*
 * Builds and launches a support email with one attached file. The system's email handlers are
 * filtered down to other apps and offered in a chooser. The crash and debug helpers differ only in
 * their subject resource. Each takes the recipient from resources, formats a subject with the user
 * name and app version, builds the body with buildEmailBody and hands off to sendEmail. When no
 * usable email app exists, a toast is shown instead.
 */
package com.telvobex.mobility.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvobex.mobility.framework.logger.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.MiscHelpers;

public class VZEmailUtils {
	/**
	 * The Bundle key buildEmailBody reads the server version from.
	 */
	public static final String KEY_SERVER_VERSION = "key_sever_version";

	public static void sendEmail(Activity activity, String[] email,
			String subject, String emailText, Uri uriForFile) {

		// Only the path of the given Uri is used. It is wrapped in a File and re-exposed as a
		// content Uri under this package's fileprovider authority, so the receiving app can read
		// the attachment.
		Uri fileToAttach = FileProvider.getUriForFile(activity, 
        activity.getApplicationContext().getPackageName() + ".fileprovider",
        new File(uriForFile.getPath()));

		if (fileToAttach != null) {
			Log.d(VZEmailUtils.class.getSimpleName(),
					MiscHelpers.newBuilder(" File to Transfer: ")
							.append(fileToAttach.toString()).toString());
		}

		List<Intent> targetShareIntents = new ArrayList<>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("message/rfc822");
		// A bare ACTION_SEND of type message/rfc822 lists the installed apps that can handle
		// email.
		List<ResolveInfo> resInfos = activity.getPackageManager()
				.queryIntentActivities(shareIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		if (!resInfos.isEmpty()) {
			Resources resources = activity.getResources();
			for (ResolveInfo resolveInfo : resInfos) {
				String packageName = resolveInfo.activityInfo.packageName;
				// Skips any handler whose package name contains this app's package, so the app is
				// not offered as its own target.
				if (packageName.contains(activity.getPackageName()))
					continue;

				// Each target gets its own fully filled intent pinned with setPackage, so the
				// chooser lists only the filtered apps.
				Intent intent = new Intent(Intent.ACTION_SEND,
						Uri.fromParts("mailto", "info@domain.com", null));

				intent.setType("message/rfc822");
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_EMAIL, email);
				intent.putExtra(Intent.EXTRA_STREAM, fileToAttach);
				intent.putExtra(Intent.EXTRA_TEXT, emailText);
				intent.setPackage(packageName);

				targetShareIntents.add(intent);
			}

			// Reached when every handler found belonged to this app.
			if (targetShareIntents.isEmpty()) {
				showNoEmailClientToast(activity);
				return;
			}

            // The first filtered intent becomes the chooser's base intent and is removed from the
            // list. This keeps it from appearing a second time among the initial intents added
            // below.
            Intent chooserIntent = Intent
                    .createChooser(targetShareIntents.remove(0),
                            resources.getString(R.string.vz_support_email_chooser));

			// A Parcelable[] of Intent or LabeledIntent objects as
			// set with putExtra(String, Parcelable[]) of additional
			// activities to place a the front of the list of choices,
			// when shown to the user with a ACTION_CHOOSER.
			//
			// Therefore the EXTRA_INITIAL_INTENTS is used to offer application
			// choices that were left out of the chooser before.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetShareIntents.toArray(new Parcelable[] {}));

			activity.startActivity(chooserIntent);

		} else {
			// Shown when no activity handles message/rfc822 at all.
			showNoEmailClientToast(activity);
		}

	}

	private static void showNoEmailClientToast(Activity activity) {
		Toast toast = Toast.makeText(activity, activity.getString(
				R.string.vz_email_client_error_message), Toast.LENGTH_LONG);
		// Places the toast at the top of the screen, offset 10 pixels down.
		toast.setGravity(Gravity.TOP, 0, 10);
		toast.show();
	}

	public static boolean isVaildEmail(String email) {
		String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
		return email.matches(emailPattern);
	}

	public static void sendCrashLogEmailToTelvobexSupport(
			Activity currentActivity, String vzUsername, Uri fileToSend,
			Bundle data, Locale currentLocale) {
		// The recipient always comes from a string resource, not from the caller.
		String[] emailAddress = { currentActivity
				.getString(R.string.vz_support_email) };

		String appVersion = getAppVersion(currentActivity);

		// The subject resource is a format string filled with the user name, then the app version.
		sendEmail(currentActivity, emailAddress, String.format(
				currentActivity.getString(R.string.vz_support_email_subject_crash),
				vzUsername, appVersion), buildEmailBody(currentActivity,
				data, currentLocale), fileToSend);

	}

	public static void sendDebugLogEmailToTelvobexSupport(
			Activity currentActivity, String vzUsername, Uri fileToSend,
			Bundle data, Locale currentLocale) {
		String[] emailAddress = { currentActivity
				.getString(R.string.vz_support_email) };

		String appVersion = getAppVersion(currentActivity);

		sendEmail(currentActivity, emailAddress, String.format(
                currentActivity.getString(R.string.vz_support_email_subject_debug),
				vzUsername, appVersion), buildEmailBody(currentActivity,
				data, currentLocale), fileToSend);

	}

	public static String buildEmailBody(Activity currentActivity, Bundle data,
			Locale currentLocale) {
		// Starts from the unknown resource. A null data Bundle throws inside the try, and the
		// catch keeps this default.
		String serverVersion = currentActivity.getString(R.string.unknown);

		try {
			serverVersion = data.getString(KEY_SERVER_VERSION, serverVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String date = VZDateUtils.dateForEmailBody(VZDateUtils.currentTime(),
				currentLocale);
		String deviceModel = Build.MODEL;
		String osVersion = Build.VERSION.RELEASE;

		// The body resource receives the server version, the current time, the device model and
		// the OS release, in that order.
		return currentActivity.getString(R.string.vz_support_email_body,
				serverVersion, date, deviceModel, osVersion);
	}

	public static String getAppVersion(Activity currentActivity) {
		String appVersion = "Unknown";
		try {
			PackageManager pm = currentActivity.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(
					currentActivity.getPackageName(), 0);
			// Produces text like 1.2 (34). On any lookup failure the method returns Unknown.
			appVersion = pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}
}
