/*
 * Collects static helpers that screens and tasks call directly: logout and login redirects, error
 * classification and user-facing messages, SharedPreferences flags, notification handling, share
 * and capture intents, local vault copies named "<fileId>_<version>", and image sampling. Apart
 * from two comparator fields the class keeps no fields; state lives in preference files, in the
 * vault directory under the internal files dir, and in the VZAppContext singleton's client.
 * reloadAppFromAnywhere and openWithChooser work on a new Thread and post back with runOnUiThread,
 * and anyWhereLogout's default callback also posts to the UI thread. All path helpers build on
 * getVaultDirectoryPath.
 */
package com.telvobex.mobility.v2.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Pair;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZCloudServiceHelper;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.exception.NetworkNotAvailableException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.DeviceInfo;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.exception.DataUsageOverflowException;
import com.telvobex.mobility.v2.utility.exception.NotEnoughSpaceException;
import com.telvobex.mobility.v2.utility.exception.PermissionDeniedException;
import com.telvobex.mobility.v2.utility.exception.UnsupportedResolutionException;
import com.telvobex.mobility.v2.view.AbstractFragment;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZNotification;
import com.telvobex.mobility.v2.view.VZNotificationBuilder;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultFragmentHolder;
import com.telvobex.mobility.v2.view.material.AbstractBrowsableVaultFragment;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.view.LoginScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AdmUnregisterTask;
import unnamed.GcmUnregisterTask;
import unnamed.LogoutUiRunnable;
import unnamed.MiscHelpers;

public class VZUtilities {

    /**
     * Orders Participant items by ascending getPerm value. Every item must be a Participant, or
     * the cast throws ClassCastException. Equal permissions compare as 0, so Collections.sort
     * keeps their existing relative order.
     */
    public static Comparator<VZListItem> permissionComparator = new Comparator<VZListItem>() {
        public int compare(VZListItem o1, VZListItem o2) {
            Participant e1 = (Participant) o1;
            Participant e2 = (Participant) o2;
            return e1.getPerm() > e2.getPerm() ? 1 : (e1.getPerm() < e2.getPerm() ? -1 : 0);
        }
    };
    /**
     * Uses the same ascending permission order and breaks ties with a case-insensitive name
     * comparison. For example, perm 1 "bob" sorts before perm 1 "Carl", and both sort before any
     * perm 2 entry. Items must be Participants with non-null names.
     */
    public static Comparator<VZListItem> permissionNameComparator = new Comparator<VZListItem>() {
        public int compare(VZListItem o1, VZListItem o2) {
            Participant e1 = (Participant) o1;
            Participant e2 = (Participant) o2;

            return e1.getPerm() == e2.getPerm() ? e1.getName().compareToIgnoreCase(e2.getName()) : (e1.getPerm() > e2.getPerm() ? 1 : -1);
        }
    };

    /**
     * Builds a count summary for a list. For VZFILE and LINK_SHARE_FILE it counts files and
     * folders among the VZFile and LinkSharedFile elements and skips any other type. It writes the
     * folder part first, then " & " and the file part, and a zero count writes nothing for its
     * part. For LINK_SHARE it formats the list size. A null or empty list gives the
     * zero-link-shares text for LINK_SHARE and the zero-files text otherwise. The result is also
     * logged at debug level.
     */
    public static <T> String getFileCount(Context context, ArrayList<T>list,FileType fileType)
    {
        int fileC = 0, folderC = 0, countAll = 0;
        StringBuilder sb = new StringBuilder("");
        String linkSStr = "";
        if (list != null && list.size() > 0) {
            if(fileType == FileType.VZFILE || fileType == FileType.LINK_SHARE_FILE) {
                String temp;
                for (T t : list) {

                    if (t instanceof VZFile) {
                        VZFile vzFile = (VZFile) t;
                        // A VZFile counts as a file when its vz_type starts with "f/" or when it
                        // is not a directory. Only a directory without that prefix counts as a
                        // folder.
                        if ((vzFile.getVz_type() != null && !(vzFile.getVz_type().equalsIgnoreCase("")) && vzFile.getVz_type().startsWith("f/"))
                                || !vzFile.isDir()) {
                            ++fileC;
                        } else {
                            ++folderC;
                        }
                    } else if (t instanceof LinkSharedFile) {
                        if (!((LinkSharedFile) t).isDir()) {
                            ++fileC;
                        } else {
                            ++folderC;
                        }
                    }
                }
                    if (folderC > 0) {

                        // The resource is a format string that takes the count as text. For
                        // exactly one folder, the last character of the formatted text is cut off
                        // before it is appended.
                        temp = String.format(context.getString(R.string.dynamic_folder_count), Integer.toString(folderC));
                        if (folderC == 1) {
                            temp = temp.substring(0, temp.length() - 1);
                        }
                        sb.append(temp);
                    }
                if (fileC > 0 ) {

                    // The joiner is written only when a folder part comes before it, so files
                    // alone produce no leading " & ".
                    if(folderC>0){
                        sb.append(" & ");
                    }
                    temp=String.format(context.getString(R.string.dynamic_file_count), Integer.toString(fileC));
                        if(fileC==1){
                            temp=temp.substring(0,temp.length()-1);
                        }
                        sb.append(temp);

                }

            }else if(fileType == FileType.LINK_SHARE){
                // countAll is assigned inside the condition. For a non-empty list the condition is
                // always true, and a single link share gets the same last-character trim as the
                // folder and file counts.
                if ((countAll = list.size()) > 0) {
                    linkSStr = String.format(context.getString(R.string.dynamic_link_shares_count),Integer.toString(countAll));
                    if (countAll == 1) {
                        linkSStr = linkSStr.substring(0, linkSStr.length()-1);
                    }
                }
            }
            // linkSStr stays empty in the VZFILE and LINK_SHARE_FILE branches, so this append only
            // adds text for LINK_SHARE.
            sb.append(linkSStr);

        } else {
            if (fileType == FileType.LINK_SHARE) {
                sb.append(context.getString(R.string.zero_link_shares));

            } else {
                sb.append(context.getString(R.string.zero_files));

            }
        }
        Log.d(VZConfig.APP_TAG, sb.toString());
        return sb.toString();
    }


    /**
     * Returns "<server version> (V<api version>)" from the settings, or the localized unknown text
     * when settings is null.
     */
    public static String getServerVersionString(Context context, VZSettings settings) {
        String versionStr = context.getString(R.string.unknown);
        if (settings != null) {
            versionStr = settings.getServerVersion() + " (V" + settings.getApiVersion() + ")";
        }
        return versionStr;
    }

    /**
     * Treats an error as an unreachable server in two cases: its error code is BAD_REQUEST, or its
     * wrapped cause is a ConnectException or SocketTimeoutException while connectionStatus reports
     * the device online. A timeout while offline does not count. Any exception that is not a
     * VZException gives false. connectionStatus is queried only after the cause type matches, so
     * it is unused when the error code alone decides.
     */
    public static boolean isServerNotReachableException(Exception e, VZNetworkManager connectionStatus) {
        if (e instanceof VZException) {
            VZException ve = (VZException) e;
            Log.e(VZConfig.APP_TAG, "Error code : " + ve.getErrorCode() + ", " + ve.getStatusCode() + " , " + ve.getException());
            if (ve.getErrorCode() == VZCloudConfig.BAD_REQUEST
                    || (ve.getException() != null
                    && (ve.getException() instanceof ConnectException || ve.getException() instanceof SocketTimeoutException)
                    && connectionStatus.isOnline())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for VZException error codes SESSION_TIMEDOUT, DEVICE_WIPE_ERROR and DEVICE_BLOCK_ERROR.
     * Any other code or exception type gives false.
     */
    public static boolean isDeviceBlockWipeTriggered(Exception e) {
        if (e instanceof VZException) {
            switch (((VZException) e).getErrorCode()) {
                case VZCloudConfig.SESSION_TIMEDOUT:
                case VZCloudConfig.DEVICE_WIPE_ERROR:
                case VZCloudConfig.DEVICE_BLOCK_ERROR:
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Checks the status code, not the error code, against five values: NO_PSW_MATCH,
     * FATAL_SERVER_ERROR, TIME_BASED_WIPING_REQ, NO_ACCESS and NO_SUCH_USER.
     */
    public static boolean blockedStatusCodes(VZException exception) {
        int statusCode = exception.getStatusCode();
        return statusCode == VZCloudConfig.NO_PSW_MATCH || statusCode == VZCloudConfig.FATAL_SERVER_ERROR || statusCode == VZCloudConfig.TIME_BASED_WIPING_REQ || statusCode == VZCloudConfig.NO_ACCESS || statusCode == VZCloudConfig.NO_SUCH_USER;
    }

    /**
     * For any of the blocked status codes it logs out with a TIME_BASED status and the time-fence
     * message, whichever of the five codes matched. Other exceptions are ignored. The null
     * callback makes anyWhereLogout use its default logout on the UI thread.
     */
    public static void commonExpectionHandler(Exception exception, Activity activity) {
        if (exception instanceof VZException && blockedStatusCodes((VZException) exception)) {
            anyWhereLogout(activity,
                    new VZStatus(WipeOutNotificationType.TIME_BASED, activity.getString(R.string.error_time_fence_wipe)),
                    null);
        }
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds since the epoch, truncated by integer division: 1,700,000,999 ms gives 1,700,000.
     */
    public static long currentTimeEpoch() {
        return currentTime() / 1000;
    }

    public static boolean isWifiOnlyDevice() {
        final PackageManager packageManager = VZApplication.getVZApplicationContext().getPackageManager();
        // Only devices which can function as a phone by means of GSM or CDMA have the
        // FEATURE_TELEPHONY feature.
        return !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static double getTotalAvailableBytes(Context context) {
        //Take 40%
        return VZFileUtils.getTotalAvailableBytes(context) * VZConfig.FREE_MEMORY_USAGE_MULTIPLIER;
    }

    public static double getAvailableBytes4Offline(Context context) {
        //Take 30%
        return VZFileUtils.getTotalAvailableBytes(context) * 0.30000000000000004;
    }

    /**
     * Stored in the shared app preferences under "notificationLastSeen". apply writes to disk
     * asynchronously, but a read right afterwards already sees the in-memory value.
     */
    public static void setNotificationLastSeenTimestamp(Context context, long timestamp) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VZConfig.SHARED_PREF_NAME, 0).edit();
        editor.putLong("notificationLastSeen", timestamp);
        editor.apply();
    }

    /**
     * Returns 0 when no timestamp has been stored yet.
     */
    public static long getNotificationLastSeenTimestamp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VZConfig.SHARED_PREF_NAME, 0);
        return prefs.getLong("notificationLastSeen", 0l);
    }

    /**
     * Defaults to true, so system notifications are built until setBuildNotification(false) is
     * called.
     */
    public static boolean buildNotification(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(VZConfig.SHARED_PREF_NAME, 0);
        return prefs.getBoolean("buildNotification", true);
    }

    public static void setBuildNotification(Context context, boolean flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VZConfig.SHARED_PREF_NAME, 0).edit();
        editor.putBoolean("buildNotification", flag);
        editor.apply();
    }

    /**
     * Stores the notification, then notifies any PUSH_NOTIFICATION observers, then shows a system
     * notification. That last step runs only when both the preference flag and the user's
     * showNotifications setting allow it. Any exception, including one from init or the data
     * store, is printed and swallowed, so callers get no failure signal.
     */
    public static void createNotification(Context context, VZNotification notification) {
        try {
            VZAppContext appContext = VZAppContext.getInstance();
            appContext.init();
            VZNotificationList notificationList = appContext.getClient().getDBDataStore().updateNotification(notification);
            VZObservable observable = appContext.getClient().getEventHub()
                    .getObservableForEvent(VZEventType.PUSH_NOTIFICATION);
            if (observable != null) {
                observable.setChanged();
                observable.notifyObservers();
            }
            if (buildNotification(context) && VZAppContext.getInstance().getClient().getUser().showNotifications()) {
                VZNotificationBuilder.getInstance().sendNotification(notificationList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessageThroughMail(Context context, String subject, String text) {
        Resources res = context.getResources();
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email. The
        // subject and body go in as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(emailIntent, res.getString(R.string.send_link_via_email)));
            com.telvobex.mobility.framework.logger.Log.i( "Finished sending email...", "");
        } catch (android.content.ActivityNotFoundException ex) {
            showToast(context, R.string.error_no_email_clients);
        }
    }

    public static void sendMessageThroughSMS(Context context, String body) {
        // Opens an SMS composer through the sms: scheme, with the text in the sms_body extra.
        // Without a handler it shows a toast instead.
        final Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", body);
        sendIntent.setData(Uri.parse("sms:"));
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            showToast(context, R.string.error_no_sms_clients);
        }
    }

    /**
     * Logs out through the client. When no callback is given, success and failure both post
     * LogoutUiRunnable to the UI thread. This way the UI logout still happens even when the
     * server logout fails.
     */
    public static void anyWhereLogout(final Activity activity, VZStatus status, AsyncCallback callback) {
        // A callback supplied by the caller replaces this default entirely, so it must do its own
        // UI navigation.
        if (callback == null) {
            callback = new AsyncCallback() {
                @Override
                public void onSuccess(Object obj) {
                    activity.runOnUiThread(new LogoutUiRunnable(this, activity, status));
                }

                @Override
                public void onFailure(Exception exception) {
                    activity.runOnUiThread(new LogoutUiRunnable(this, activity, status));
                }
            };
        }
        VZAppContext.getInstance().getClient().logout(callback);
    }

    /**
     * Clears the whole task stack, starts LoginScreen as a new task, then finishes the current
     * activity. A null activity does nothing. Unlike navigateToLoginScreen, it passes no status.
     */
    public static void logoutByUser(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

            activity.finish();
        }
    }

    // Restarts the app context and then returns to the login screen.
    public static void reloadAppFromAnywhere(Activity activity, final VZStatus status) {
        // The dialog is created on the calling thread, so this must be called from the UI thread.
        // LoginRedirectCallback dismisses it later.
        final ProgressDialog dialog = VZControlHelper.showProgressDialog(activity, activity.getString(R.string.alert_loading), null);
        final AsyncCallback callback = new LoginRedirectCallback(dialog, activity, status);

        // shutdown and then init run off the UI thread. Either outcome reaches the login screen
        // through the callback, which posts back to the UI thread. An exception from shutdown
        // skips init and goes straight to onFailure.
        Thread reloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VZAppContext.getInstance().shutdown();
                    VZAppContext.getInstance().init();
                    callback.onSuccess("success");
                } catch (Exception ex) {
                    callback.onFailure(ex);
                }
            }
        });
        reloadThread.start();
    }

    /**
     * Uses the same clear-task navigation as logoutByUser. It also attaches status under
     * "block_wipe_status" when status is non-null, so the login screen receives it.
     */
    public static void navigateToLoginScreen(Activity activity, VZStatus status) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            if (status != null) {
                intent.putExtra("block_wipe_status", status);
            }
            activity.startActivity(intent);

            activity.finish();
        }
    }

    /**
     * Returns one of the Configuration orientation constants for the current resources.
     */
    public static int getOrientaion(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Path of the newest version's local copy: vault dir, separator, file id, "_" and
     * number_versions - 1. A file id F with 3 versions maps to <vault>/F_2.
     */
    public static String getLocalPath(VZFile vzFile) {
        String localFilePath = getVaultDirectoryPath() + File.separator + vzFile.getFile_id() + "_" + (vzFile.getNumber_versions() - 1);
        return localFilePath;
    }

    /**
     * Uses the same name pattern inside a temp subfolder of the vault. That subfolder is not
     * created here.
     */
    public static String getLocalTempPath(VZFile vzFile) {
        String localFilePath = getVaultDirectoryPath() + File.separator + "temp" + File.separator + vzFile.getFile_id() + "_" + (vzFile.getNumber_versions() - 1);
        return localFilePath;
    }

    /**
     * Drops the leading slash and the first two path segments of the URI, then hands the rest to
     * MiscHelpers.appendTwo with the vault path and separator. For "/a/b/c/d.txt", path is
     * "a/b/c/d.txt", afterFirstSegment is "b/c/d.txt" and relativePath is "c/d.txt". When no
     * further slash exists, indexOf returns -1 and the +1 keeps the whole string.
     */
    public static String getPathToWatch(Uri uri) {
        String path = uri.getPath().substring(1);
        String afterFirstSegment = path.substring(path.indexOf("/") + 1);
        String relativePath = afterFirstSegment.substring(afterFirstSegment.indexOf("/") + 1);
        return MiscHelpers.appendTwo(new StringBuilder().append(getVaultDirectoryPath()), File.separator, relativePath);
    }

    /**
     * Detects an HTML login page or a session-timeout reply by substring match against three fixed
     * markers; any single match counts. responseString must not be null.
     */
    public static boolean isSessionExpired(String responseString) {
        if (
                responseString.contains("<form id=\"loginform\" name=\"loginform\" action=\"/login\" method=\"post\" onsubmit=\"return checkValidation()\">")
                        || responseString.contains("Your session has timed out, please login again")
                        || responseString.contains("<input type=\"hidden\" value=\"126259b6db1f28d488facc4c5378095b\">")
                ) {
            return true;
        }
        return false;
    }

    /**
     * Only an open type of exactly 1 from PicselConfig counts as an office file. 0 and every other
     * value give false.
     */
    public static boolean isOfficeFile(VZFile vzFile) {
        int filetype = PicselConfig.getFileOpenType(vzFile);
        if (filetype == 0) {
            return false;
        } else if (filetype == 1) {
            return true;
        }
        return false;
    }

    public static void openInPicsel(String name, VZFile selectedListItem, Activity activity) {

        VZFile.getMetadataForNewFile(selectedListItem, selectedListItem.getPath(), name);
    }

    /**
     * Reads the four tags from a push payload bundle. A notification is built only when both id
     * and body are present; otherwise null is returned. Title and type may be null. The received
     * time is stamped as now, and the status starts as PENDING.
     */
    public static VZNotification getNotificationData(Bundle data) {
        String id = null, title = null, body = null, typ = null;
        if (data.containsKey(VZNotification.ID_TAG)) {
            id = data.getString(VZNotification.ID_TAG);
        }
        if (data.containsKey(VZNotification.TITLE_TAG)) {
            title = data.getString(VZNotification.TITLE_TAG);
        }
        if (data.containsKey(VZNotification.BODY_TAG)) {
            body = data.getString(VZNotification.BODY_TAG);
        }
        if (data.containsKey(VZNotification.TYP_TAG)) {
            typ = data.getString(VZNotification.TYP_TAG);
        }
        VZNotification notification = null;
        if (id != null && body != null) {
            notification = new VZNotification(id, title, body, typ, System.currentTimeMillis(), VZNotification.STATUS.PENDING);
        }
        return notification;
    }

    /**
     * Shows a chooser whose main entry picks an existing image from the media store, with camera
     * capture offered as an extra initial intent. The capture target file is created first, so an
     * IOException there aborts before any activity starts. The result arrives in onActivityResult
     * with IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE.
     */
    public static void captureImageFromCamera(final Activity activity) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(VZFileUtils.createImageFile()));

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        String pickTitle = activity.getResources().getString(R.string.upload_image_using);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        activity.startActivityForResult(chooserIntent, VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Video counterpart of captureImageFromCamera. It uses a new video file as the capture output
     * and VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE.
     */
    public static void captureVideoFromCamera(final Activity activity) throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(VZFileUtils.createVideoFile()));
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        String pickTitle = activity.getResources().getString(R.string.upload_video_using);
        Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        activity.startActivityForResult(chooserIntent, VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Uploads into the folder the fragment currently shows and returns the client's task, or null
     * when no target folder applies. A VaultFragmentHolder is used only when its current fragment
     * is an AbstractVZFileFragment; otherwise it returns null without trying the
     * AbstractVaultFragment branch. The current directory metadata must be a VZFile, because it is
     * cast directly.
     */
    public static VZAbstractSyncableCancellableTask uploadFile(Uri data, String name, AsyncCallback callback, OnProgressListener onProgressListener, OnCancelListener onCancelListener, AbstractFragment fragment) {
        if (fragment instanceof VaultFragmentHolder) {
            AbstractVaultFragment currentFragment = ((VaultFragmentHolder) fragment).getCurrentFragment();
            if (currentFragment instanceof AbstractVZFileFragment) {//support for file list view
                VZFile vzFileParent = (VZFile) currentFragment.getCurrentDirMetadata();

                // New file metadata is placed under the parent's path with the given name before
                // the client adds the content from data.
                VZFile vzFile = VZFile.getMetadataForNewFile(vzFileParent, vzFileParent.getPath(), name);
                return VZAppContext.getInstance().getClient().addFileToVault(vzFile, data, callback, onProgressListener, onCancelListener);
            }
        }

        else if(fragment instanceof AbstractVaultFragment) {
            AbstractVaultFragment currentFragment = (AbstractVaultFragment)fragment;
            VZFile vzFileParent = (VZFile)currentFragment.getCurrentDirMetadata();
            VZFile vzFile = VZFile.getMetadataForNewFile(vzFileParent, vzFileParent.getPath(), name);
            return VZAppContext.getInstance().getClient().addFileToVault(vzFile, data, callback, onProgressListener, onCancelListener);
        }

        return null;
    }

    /**
     * Targets the vault root when no browsable fragment is given, and otherwise the active
     * fragment's parent item. Only a VZFile parent can receive the upload; any other item type
     * returns null.
     */
    public static VZAbstractSyncableCancellableTask uploadFile(Uri data, String name, AsyncCallback callback, OnProgressListener onProgressListener, OnCancelListener onCancelListener, AbstractBrowsableVaultFragment browsableVaultFragment) {
        BrowsableListItem vzFileParent =VZFile.getRootMetadata();
        if(browsableVaultFragment!=null ){
            vzFileParent = browsableVaultFragment.getActiveFragment().getParentItem();
        }
        if(vzFileParent instanceof VZFile){
            VZFile vzFile = VZFile.getMetadataForNewFile((VZFile)vzFileParent, ((VZFile) vzFileParent).getPath(), name);
            return VZAppContext.getInstance().getClient().addFileToVault(vzFile, data, callback, onProgressListener, onCancelListener);
        }
        return null;
    }


    /**
     * Only a VaultFragmentHolder is updated. The instanceof check also rules out null.
     */
    public static void refreshCurrentFragment(final AbstractFragment fragment) {
        if (fragment != null && (fragment instanceof VaultFragmentHolder)) //support for file list view
        {

            ((VaultFragmentHolder) fragment).onUpdate();

        }
    }

    /**
     * Passes the refresh event only to a VaultFragmentHolder. Other fragments and null are
     * ignored.
     */
    public static void refreshCurrentFragmentList(final AbstractFragment fragment, final ListRefreshEvent refreshEvent) {
        if (fragment != null && (fragment instanceof VaultFragmentHolder)) {
            ((VaultFragmentHolder) fragment).onListRefresh(refreshEvent);
        }
    }

    /**
     * Keeps the first three dash-separated parts of a file id, joined by dashes: "a-b-c-d-e" gives
     * "a-b-c".
     */
    public static String retrieveDevIdFromFileId(String fileId) {
        String[] idParts = fileId.split("-");
        StringBuilder deviceIdBuilder = new StringBuilder();
        int count = 0;
        for (String id : idParts) {
            deviceIdBuilder.append(id);
            count++;
            if (count == 3) {
                break;
            }
            deviceIdBuilder.append("-");
        }
        return deviceIdBuilder.toString();
    }

    /**
     * For a LinkShare the icon follows its contents: only files gives FILE, only folders gives
     * FOLDER, both gives FILE_FOLDER, and an empty share gives FILE. A LinkSharedFile gives FOLDER
     * or FILE according to isDir. Null and every other item type give FILE.
     */
    public static VZIconFactory.ICON_TYPE getIconType(VZListItem selectedItem) {
        if (selectedItem != null) {
            if (selectedItem instanceof LinkShare) {
                Iterator<LinkSharedFile> it = ((LinkShare) selectedItem).getFiles().iterator();
                int folderC = 0, fileC = 0;
                while (it.hasNext()) {
                    LinkSharedFile linkSharedFile = it.next();
                    if (linkSharedFile.isDir()) {
                        ++folderC;
                    } else {
                        ++fileC;
                    }
                }
                if (fileC > 0 && folderC == 0) {
                    return VZIconFactory.ICON_TYPE.FILE;
                } else if (fileC == 0 && folderC > 0) {
                    return VZIconFactory.ICON_TYPE.FOLDER;
                } else if (fileC > 0 && folderC > 0) {
                    return VZIconFactory.ICON_TYPE.FILE_FOLDER;
                } else {
                    return VZIconFactory.ICON_TYPE.FILE;
                }
            } else if (selectedItem instanceof LinkSharedFile) {
                if (((LinkSharedFile) selectedItem).isDir()) {
                    return VZIconFactory.ICON_TYPE.FOLDER;
                } else {
                    return VZIconFactory.ICON_TYPE.FILE;
                }
            }
        }
        return VZIconFactory.ICON_TYPE.FILE;
    }

    /**
     * Resets the user's monthly data-sync counters once the current time is past the window start
     * plus 30 days. It then starts a new window at the current time and saves the user. With a
     * start on day 0, a call before day 30 keeps the counters and a call after day 30 resets them.
     */
    public static void adjustTimingWindow() {
        long mTimeStamp = VZAppContext.getInstance().getClient().getUser().getDataSyncStartTimestamp();
        long nextDateStamp = nextDataSyncDate(mTimeStamp);
        Calendar nextDataSyncDate = Calendar.getInstance();
        nextDataSyncDate.setTimeInMillis(nextDateStamp);
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTimeInMillis(currentTime());
        if (currentCal.after(nextDataSyncDate)) {
            User user = VZAppContext.getInstance().getClient().getUser();
            user.setDataSyncPerMonthOverData(0);
            user.setDataSyncPerMonthOverWifi(0);
            user.setDataSyncStartTimestamp(currentTime());
            VZAppContext.getInstance().getClient().updateUser(user);
        }
    }


    /**
     * Prefers Play services: when they are available it runs GcmUnregisterTask. Otherwise, on a
     * device matched by isKindleFire where the ADM class loads, it runs AdmUnregisterTask. Devices
     * with neither do nothing.
     */
    public static void unregisterFromNotificationService(Context context) {
        if (checkPlayServices(context)) {
            GcmUnregisterTask gcmTask = new GcmUnregisterTask(context);
            gcmTask.execute();
        } else if (isKindleFire() && checkADMService()) {
            AdmUnregisterTask task = new AdmUnregisterTask(context);
            task.execute();
        }
    }

    /**
     * Probes by loading the messaging class by name. When the class is absent it prints a stack
     * trace and returns false rather than throwing.
     */
    public static boolean checkADMService() {
        try {
            Class.forName("com.amazon.device.messaging.ADM");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Any result other than SUCCESS, such as a required update or disabled services, counts as
     * unavailable.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS)
            return false;
        return true;
    }

    /**
     * Maps an exception to a user-facing message. The checks run in order and the first match
     * wins, so a FORBIDDEN status shows the permission text before the PermissionDeniedException
     * check is reached. Non-VZException input and unmatched cases keep the generic request-failure
     * text.
     */
    public static String getExceptionMessage(Context context, VZNetworkManager connectionStatus, Exception exception) {
        String message = context.getString(R.string.error_request_failure);
        if (exception instanceof VZException) {
            VZException ve = (VZException) exception;
            if (ve.getStatusCode() == VZCloudConfig.STATUS_CODE.FORBIDDEN.getValue()) {
                message = context.getString(R.string.error_permission_denied);
            } else if (ve.getStatusCode() == VZCloudConfig.STATUS_CODE.SERVER_ERROR.getValue()) {
                message = context.getString(R.string.error_request_failure);
            } else if (ve.getStatusCode() == VZCloudConfig.STATUS_CODE.VZ_ERROR.getValue()) {
                // A VZ_ERROR status shows the server's text directly. The response object must be
                // a ResponseString, or the cast throws.
                message = ((ResponseString) ve.getResponseObject()).getDelegate();
            } else if (ve instanceof PermissionDeniedException) {
                message = context.getString(R.string.error_permission_denied);
            } else if (ve instanceof DataUsageOverflowException) {
                message = context.getString(R.string.error_max_data_limit_reached);
            } else if (ve instanceof NotEnoughSpaceException) {
                NotEnoughSpaceException ex = (NotEnoughSpaceException) ve;
                String fileName = ex.getFileName();
                double requiredSize = ex.getRequiredSize();
                double availableSize = ex.getAvailableSize();
                // Format arguments go in the order file name, available size, required size, with
                // both sizes made human readable.
                message = String.format(context.getString(R.string.error_no_enough_space), fileName, VZFileUtils.humanReadableByteCount(availableSize), VZFileUtils.humanReadableByteCount(requiredSize));
            } else if (ve.getException() != null && ve.getException() instanceof ConnectException
                    && !connectionStatus.isOnline()) {
                message = context.getString(R.string.error_no_host_connection);
            } else if (ve instanceof NetworkNotAvailableException) {
                message = context.getString(R.string.error_no_internet_connection);
            } else if (ve.getStatusCode() == VZCloudConfig.NO_SUCH_USER) {
                message = context.getString(R.string.error_no_such_user);
            } else if (ve.getStatusCode() == VZCloudConfig.FATAL_SERVER_ERROR) {
                message = context.getString(R.string.error_server_down);
            } else if (ve.getStatusCode() == VZCloudConfig.NO_ACCESS) {
                message = context.getString(R.string.error_no_mobile_access);
            } else if (ve.getStatusCode() == VZCloudConfig.NO_AGREEMENT_ACCEPTED) {
                message = context.getString(R.string.error_no_agreement_accepted);
            } else if (ve.getException() != null && !VZStringUtils.isNullOrEmpty(ve.getException().getMessage())) {
                message = ve.getException().getMessage();
            } else if (ve.getResponseObject() != null) {
                message = ((ResponseString) ve.getResponseObject()).getDelegate();
                if (VZStringUtils.isNullOrEmpty(message)) {
                    message = context.getString(R.string.error_no_host_connection);
                }
            }
        }
        return message;
    }

    /**
     * Fills the device record from Build fields. The serial goes into the mac field, the name is
     * manufacturer plus model, and the platform label comes from resources.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(Build.SERIAL);
        deviceInfo.setPlat(context.getString(R.string.device_platform));
        deviceInfo.setNm(Build.MANUFACTURER + " " + Build.MODEL);
        return deviceInfo;
    }

    /**
     * Enables or disables the given component class. DONT_KILL_APP keeps the running process alive
     * while the state changes.
     */
    public static void changeNotificationReceiverState(Context context, boolean enable, Class<?> className) {
        int componentStatus = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        ComponentName receiver = new ComponentName(context, className);
        PackageManager pkgManager = context.getPackageManager();

        pkgManager.setComponentEnabledSetting(
                receiver,
                componentStatus,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * True only for the XLARGE screen size bucket.
     */
    public static boolean is10inchTablet(Activity activity) {
        return ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }


    /**
     * True only for the LARGE bucket. XLARGE screens are not included, which is why setOrientation
     * checks both.
     */
    public static boolean isTablet(Activity activity) {
        return ((activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Locks portrait on screens smaller than LARGE. Large and extra-large screens keep their
     * current orientation setting.
     */
    public static void setOrientation(Activity activity) {
        if (!isTablet(activity) && !is10inchTablet(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * FLAG_SECURE blocks screenshots and screen capture of the window. It is set when the UI
     * policy forbids screenshots and cleared otherwise.
     */
    public static void setSecureFlag(Window window) {
        if (!VZUIPolicyManager.getInstance().screenshotAllowed()) {
            Log.i(VZConfig.APP_TAG, "Screen shots not allowed !!");
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * forceSecure true always sets FLAG_SECURE. When it is false, the UI policy decides as in the
     * single-argument overload.
     */
    public static void setSecureFlag(Window window, boolean forceSecure) {
        if (!forceSecure && VZUIPolicyManager.getInstance().screenshotAllowed()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            Log.i(VZConfig.APP_TAG, "Screen shots not allowed !!");
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Return whether the time based wiping required or not
     *
     * @return true if the wipeout is required otherwise false
     */
    public static boolean isTimeBasedWipingRequired() {
        boolean wipeoutRequired = false;

        //Last server access timestamp
        long lastAccessTimeStamp = VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS);
        // The policy interval is in seconds; multiplying by 1000L converts it to milliseconds in
        // long arithmetic.
        long maxTimeToWipeout = VZUIPolicyManager.getInstance().autoWipeoutTimeIntervalInSeconds() * 1000L;
        // A zero or negative last-access time or interval disables the check. With an interval of
        // 86,400 s (86,400,000 ms), a last access 90,000,000 ms ago requires a wipe and one
        // 80,000,000 ms ago does not.
        if (lastAccessTimeStamp > 0 && maxTimeToWipeout > 0) {
            long timeDiff = VZUtilities.currentTime() - lastAccessTimeStamp;
            Log.i(VZConfig.APP_TAG, "Last Server was before : " + timeDiff + " milliseconds");
            Log.i(VZConfig.APP_TAG, "MaxTimeToWipe : " + maxTimeToWipeout + " milliseconds");
            if (timeDiff >= maxTimeToWipeout) {
                wipeoutRequired = true;
            }
        }

        return wipeoutRequired;
    }

    /**
     * Shows a short toast near the top of the screen, offset 10 px down. A null context is
     * ignored.
     */
    public static void showToast(Context context, String toastText) {
        if (context != null) {
            Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 10);
            toast.show();
        }
    }

    /**
     * Resource ids of 0 or below are ignored, as is a null context.
     */
    public static void showToast(Context context, int stringResId) {
        if (context != null && stringResId > 0) {
            showToast(context, context.getString(stringResId));
        }
    }

    public static boolean isDomainName(String domainName) {
        boolean ipAddress = Patterns.IP_ADDRESS.matcher(getURLWithoutPortAndHttps(domainName)).matches();
        return !ipAddress;
    }

    /**
     * True on API level JELLY_BEAN or higher; isKitkat and isMarshMallow apply the same test to
     * their own levels.
     */
    public static boolean isJellyBean() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isKitkat() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHoneycomb() {
        return false;
    }

    public static boolean isMarshMallow() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Compares Build.MANUFACTURER to a fixed name ignoring case. The model must equal a fixed name
     * ignoring case or start with "KF", where case matters.
     */
    public static boolean isKindleFire() {
        return (Build.MANUFACTURER.equalsIgnoreCase("Amazon") &&
                (Build.MODEL.equalsIgnoreCase("Kindle Fire")
                        || Build.MODEL.startsWith("KF")));
    }

    public static String getURLWithoutPortAndHttps(String urlWithPort) {
        String urlWithoutPort = urlWithPort;

        if (urlWithoutPort.contains(":")) {
            String[] parts = urlWithoutPort.split(":");
            urlWithoutPort = parts.length > 1 && (parts[1].startsWith("/") || parts[1].startsWith("\\")) ? parts[1] : parts[0];
        }
        if (urlWithoutPort.contains("\\")) {
            urlWithoutPort = urlWithoutPort.replaceAll("\\\\", "");
        }
        if (urlWithoutPort.contains("/")) {
            urlWithoutPort = urlWithoutPort.replaceAll("/", "");
        }
        System.out.println("input : " + urlWithPort + ", output : " + urlWithoutPort);
        return urlWithoutPort;
    }

    /**
     * A URL starting with "http", which includes "https", only gets a trailing slash added.
     * Anything else is passed to VZCloudServiceHelper.getSecureURL.
     */
    public static String normalisedUrl(String url) {
        if (url.startsWith("http")) {
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        } else {
            url = VZCloudServiceHelper.getSecureURL(url);
        }
        return url;
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns 40 lowercase hex
     * characters through convertToHex.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        md.update(text.getBytes());
        sha1hash = md.digest();
        String s = convertToHex(sha1hash);
        return s;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; the do-while runs twice, first
     * on bits 7-4, then on bits 3-0. For byte 0xA5 (-91), (b >>> 4) & 0x0F is 10, giving 'a', and
     * b & 0x0F is 5, giving '5'. The mask after the shift removes the sign-extension bits of
     * negative bytes.
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * A null or empty name gets the invalid-name toast, and a name failing
     * VZFileUtils.validateFolderName gets the invalid-characters toast. Only a valid name returns
     * true, with no toast.
     */
    public static boolean validateFolderNameInput(final Context context, String name) {
        if (VZStringUtils.isNullOrEmpty(name)) {
            showToast(context, context.getString(R.string.error_invalid_file_name));
            return false;
        } else if (!VZFileUtils.validateFolderName(name)) {
            showToast(context, context.getString(R.string.error_invalid_characters));
            return false;
        }
        return true;
    }


    /**
     * Pairs elements by index up to the length of the shorter list, dropping the extras of the
     * longer one. Sizes 3 and 5 give 3 pairs.
     */
    public static <T, U> ArrayList<Pair<T, U>> wrap(ArrayList<T> a1, ArrayList<U> a2) {
        ArrayList<Pair<T, U>> a = new ArrayList<Pair<T, U>>();

        for (int i = 0; i < Math.min(a1.size(), a2.size()); i++) {
            a.add(new Pair<T, U>(a1.get(i), a2.get(i)));
        }
        return a;
    }

    /**
     * Returns the app's external Downloads files directory followed by a trailing separator.
     */
    public static String getExternalFilesDirPath() {
        return getExternalFilesDir(VZAppContext.getInstance().getContext()) + File.separator;
    }

    public static File getExternalFilesDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * This is "<internal files dir>/telvobex", created on first use. mkdir makes a single level,
     * which is enough because the files dir already exists.
     */
    public static String getVaultDirectoryPath() {
        Context context = VZAppContext.getInstance().getContext();
        StringBuilder sb = new StringBuilder().append(context.getFilesDir().getPath())
                .append(File.separator).append("telvobex");
        File vaultDir = new File(sb.toString());
        if (!vaultDir.exists()) {
            vaultDir.mkdir();
        }
        return sb.toString();
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds the initiator suffix from " (", the localized initiator word and ")".
     * getWorkspaceParticipantsList appends it to the initiator's name.
     */
    public static String getInitiatorTag(Context context) {
        return MiscHelpers.newBuilder(" (").append(context.getString(R.string.initiator)).append(")").toString();
    }

    /**
     * Builds the display list of a workspace's participants. The signed-in user is renamed to the
     * localized "me" label, and the initiator's name gets the initiator tag. The Participant
     * objects are changed in place, so the endsWith check keeps a later call from appending the
     * tag twice. The rename happens first, so a signed-in initiator shows "me" plus the tag. The
     * final order is ascending permission, then name ignoring case.
     */
    public static ArrayList<VZListItem> getWorkspaceParticipantsList(Context activity, Workspace ws) {
        ArrayList<VZListItem> participants = new ArrayList<>();
        for (Participant participant : ws.getParticipants()) {
            if (participant.getUid().equals(VZAppContext.getInstance().getClient().getUser().getUserId())) {
                participant.setName(activity.getString(R.string.me));
            }

            String workspaceInitiator = ws.getWorkspaceInitiator();
            if (!VZStringUtils.isNullOrEmpty(workspaceInitiator)
                    && workspaceInitiator.equals(participant.getUid())) {
                String initiatorTag = getInitiatorTag(activity);
                String aName = participant.getName();
                if (!aName.endsWith(initiatorTag)) {
                    aName = MiscHelpers.concat(aName, initiatorTag);
                }
                participant.setName(aName);
            }

            participants.add(participant);
        }
        if (!participants.isEmpty()) {
            Collections.sort(participants, permissionComparator);

            Collections.sort(participants, permissionNameComparator);
        }

        return participants;
    }


    /**
     * Returns the index heading for a title. It is the first character, case kept, when that
     * character is an ASCII letter. Digits, punctuation, other scripts, null and empty titles all
     * go under "#".
     */
    public static String getLabel(String title) {
        if (!VZStringUtils.isNullOrEmpty(title)) {
            String firstAlphabet = title.substring(0, 1);
            /**
             * if the title starts with a number, put it with the
             * relevant tag/group heading of #
             */
            if (firstAlphabet.matches("[a-zA-Z]")) {
                return firstAlphabet;
            } else
                return "#";
        } else
            return "#";
    }

    /**
     * Returns the share name or the file name for the two link types, and an empty string for
     * anything else, including null.
     */
    public static String getLinkShareName(VZListItem item) {
        if (item instanceof LinkShare) {
            return ((LinkShare) item).getShareName();
        } else if (item instanceof LinkSharedFile) {
            return ((LinkSharedFile) item).getFilename();
        }
        return "";
    }

    /**
     * For an on-screen position it returns the live child view, indexed from the first visible
     * row. For an off-screen position the adapter builds a new view with no recycled view, and
     * that view is not attached to the list. With first visible 10 and 6 children, rows 10 to 15
     * are on screen and position 12 returns child 2.
     */
    public static View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Formats seconds as mm:ss with zero padding: 125 gives "02:05". Minutes are not capped, so
     * 6000 gives "100:00".
     */
    public static String getCountDownTime( int pTime){
        int minute = pTime / 60;
        int second =pTime % 60;
        StringBuilder minuteStr= new StringBuilder();
        if(minute < 10){
            minuteStr.append(0);
        }
        minuteStr.append(minute);
        StringBuilder secondStr = new StringBuilder();
        if (second < 10){
            secondStr.append(0);
        }
        secondStr.append(second);
        return minuteStr.toString() + ":" + secondStr.toString();
    }

    /**
     * Total bytes of every file under the vault directory, counted recursively.
     */
    static public long allocatedSize() {
        File dir = new File(VZUtilities.getVaultDirectoryPath());
        long allocatedSize = 0;
        if (dir.exists())
            allocatedSize = getAllocatedSizeRecursively(dir);
        return allocatedSize;
    }

    /**
     * A regular file contributes its length, and a directory sums its children. A null listFiles
     * result, as for a missing or unreadable path, adds 0.
     */
    static public long getAllocatedSizeRecursively(File dir) {
        long allocatedSize = 0;

        if (dir.isFile()) {
            allocatedSize = dir.length();
        } else {
            File[] dirFiles = dir.listFiles();
            if (dirFiles != null) {
                for (File subDir : dirFiles)
                    allocatedSize += getAllocatedSizeRecursively(subDir);
            }
        }
        return allocatedSize;
    }

    @SuppressLint("NewApi")
    public static boolean copyToClipboard(Context context, String link) {
        try {
            if (Build.VERSION.SDK_INT >= 11) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText(context.getResources().getString(R.string.clipboard_label), link);
                clipboard.setPrimaryClip(clip);
                showToast(context, context.getResources().getString(R.string.success_link_copied_to_clipboard));
                return true;
            } else
                return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Local copy path for an explicit version, with the same "<fileId>_<version>" name as
     * getLocalPath.
     */
    public static String getLocalFileNmForVersion(VZFile vzFile, int version) {
        return getVaultDirectoryPath() + File.separator + vzFile.getFile_id() + "_" + version;
    }

    /**
     * Reads the version from the last "_" segment: "F_2" gives 2. A non-numeric last part prints
     * the exception and returns 0.
     */
    public static int getVersionFromFileNm(String fileName) {
        try {
            String[] parts = fileName.split("_");
            return Integer.parseInt(parts[parts.length - 1]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the bare name, not a full path, of the vault entry starting with the file id that
     * sorts last by String.compareTo. It returns an empty string when no entry matches.
     */
    public static String getAvailableLocalFile(final VZFile vzFile) {
        String path = VZUtilities.getVaultDirectoryPath();
        File vaultDir = new File(path);
        String[] lFiles = vaultDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith(vzFile.getFile_id());
            }
        });
        Arrays.sort(lFiles, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return s.compareTo(s2);
            }
        });
        if (lFiles.length > 0) {
            return lFiles[lFiles.length - 1];
        } else {
            return "";
        }
    }

    /**
     * True when any vault entry name starts with the file id. A null listing, as for a missing or
     * unreadable directory, gives false.
     */
    public static boolean anyVersionAvailableLocally(final VZFile vzFile) {
        String vaultDirectoryPath = VZUtilities.getVaultDirectoryPath();
        File vaultDir = new File(vaultDirectoryPath);
        String[] localFiles = vaultDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith(vzFile.getFile_id());
            }
        });
        return (localFiles != null && localFiles.length > 0);
    }

    /**
     * Only the newest version's path from getLocalPath is checked, so older local versions do not
     * count.
     */
    public static boolean latestVersionAvailableLocally(VZFile vzFile) {
        String path = getLocalPath(vzFile);
        boolean localAvailable = false;
        try {
            if (!VZStringUtils.isNullOrEmpty(path)) {
                File localFile = new File(path);
                localAvailable = localFile.exists();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d(VZConfig.APP_TAG, "Local file path : " + path + " found : " + localAvailable);
        return localAvailable;
    }

    /**
     * Deletes every vault entry whose name starts with the file id, folders included, through
     * VZFileUtils.deleteFolderRecursively.
     */
    public static void deleteAllVersions(final VZFile vzFile) {
        String path = VZUtilities.getVaultDirectoryPath();
        File vaultDir = new File(path);
        File[] lFiles = vaultDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return s.startsWith(vzFile.getFile_id());
            }
        });
        for (File delete : lFiles) {
            VZFileUtils.deleteFolderRecursively(delete.getAbsolutePath());
        }
    }

    /**
     * Deletes the file at the URI's path if it exists. The delete result is ignored and exceptions
     * are printed.
     */
    public static void deleteFileFromURI(Uri filePath) {
        if (filePath != null) {
            try {
                File file = new File(filePath.getPath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Copies the source file to the target path; returns whether an existing target was deleted first.
    public static boolean renameFile(String sourcePath, String targetPath) {
        boolean deleted = false;
        try {
            File sourceFile = new File(sourcePath);
            File targetFile = new File(targetPath);
            if (targetFile.exists()) {
                deleted = targetFile.delete();
            }
            try (FileInputStream inputStream = new FileInputStream(sourceFile);
                 FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                VZFileUtils.copyFile(inputStream, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }


    /**
     * Read from its own preference file, separate from VZConfig.SHARED_PREF_NAME. Defaults to
     * false, and also returns false if the read throws.
     */
    public static boolean getOnTrimMemoryCalled() {
        boolean request = false;
        try {
            SharedPreferences prefs = VZApplication.getVZApplicationContext().getSharedPreferences
                    ("ON_TRIM_FLAG_PREF", 0);
            request = prefs.getBoolean("onTrimMemory", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    public static void setOnTrimMemoryCalled(boolean onTrimCalled) {
        try {
            SharedPreferences prefs = VZApplication.getVZApplicationContext().getSharedPreferences
                    ("ON_TRIM_FLAG_PREF", 0);
            prefs.edit().putBoolean("onTrimMemory", onTrimCalled).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 30 calendar days in the default time zone, so across a daylight-saving change the gap
     * differs from 30 × 24 h by an hour.
     */
    public static long nextDataSyncDate(long curTimestampMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(curTimestampMillis);
        c.add(Calendar.DATE, 30);
        return c.getTimeInMillis();
    }

    /**
     * Sets up a two-pass decode. A bounds-only decode fills outWidth and outHeight without
     * allocating pixels, then the options switch to a full decode with the computed sample size.
     * The caller does the real decode with the returned options.
     */
    public static BitmapFactory.Options getBitmapOptionsForFile(String filePath) throws UnsupportedResolutionException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        int scale = computeSampleSize(o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        return o;
    }

    /**
     * Byte-array counterpart of getBitmapOptionsForFile.
     */
    public static BitmapFactory.Options getBitmapOptionsForBytes(byte[] bits) throws UnsupportedResolutionException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bits, 0, bits.length, o);
        int scale = computeSampleSize(o);
        o.inJustDecodeBounds = false;
        o.inSampleSize = scale;
        return o;
    }

    /**
     * Picks a sample size from the longer side: up to 2000 gives 1, up to 3000 gives 3, up to 5000
     * gives 5, up to 9000 gives 8, and up to 18000 gives 18. Anything larger throws
     * UnsupportedResolutionException. A 4000×3000 image has size 4000 and gets scale 5.
     */
    public static int computeSampleSize(BitmapFactory.Options options)
            throws UnsupportedResolutionException {
        int width = options.outWidth;
        int height = options.outHeight;
        int size = width > height ? width : height;
        Log.d(VZConfig.APP_TAG, "Image width=" + width + " height=" + height);
        int scale = 1;
        if (size > 2000 && size <= 3000)
            scale = 3;
        else if (size > 3000 && size <= 5000)
            scale = 5;
        else if (size > 5000 && size <= 9000)
            scale = 8;
        else if (size > 9000 && size <= 18000)
            scale = 18;
        else if (size > 18000)
            throw new UnsupportedResolutionException();
        return scale;
    }

    /**
     * Integers from start, inclusive, to end, exclusive. The list is empty when end ≤ start.
     */
    public static ArrayList<Integer> getRange(int start, int end) {
        ArrayList<Integer> arr = new ArrayList<>();
        for (int i = start; i < end; i++) {
            arr.add(i);
        }
        return arr;
    }

    /**
     * Builds a filtered share chooser for a file on a new thread while a non-cancelable progress
     * dialog shows. It queries activities that accept ACTION_SEND for the file's MIME type and
     * drops this app. Bluetooth targets are dropped unless the policy allows them, and email apps
     * unless email is allowed. Each kept package gets read access and a LabeledIntent. The chooser
     * launches on the UI thread with SHARE_ACTIVITY_REQUEST_CODE; with no kept targets nothing
     * launches. A null activity does nothing.
     */
    public static void openWithChooser(final Activity activity, final File shareFile) {

        if (activity != null) {
            final ProgressDialog progressDialog = VZControlHelper.showNonCancelableProgressDialog(activity, activity.getString(R.string.alert_loading));
            Thread openFileInChooserTask = new Thread(new Runnable() {
                public void run() {
                    try {
                        Uri fileUri = null;
                        try {
                            // If the provider rejects the file, fileUri stays null and the chooser
                            // is still built with a null stream.
                            fileUri = FileProvider.getUriForFile(
                                    activity,
                                    "com.telvobex.mobility.fileprovider",
                                    shareFile);
                            if (fileUri != null) {
                                Log.d(VZConfig.APP_TAG, fileUri.toString() + " File to Transfer: " + shareFile.getName());
                            }
                        } catch (IllegalArgumentException ex) {
                            Log.e(VZConfig.APP_TAG, "The selected file can't be shared: " + shareFile.getName());
                        }

                        // Create chooser
                        List<LabeledIntent> labeledIntentList = new ArrayList<>();

                        final boolean blueToothAllowed = VZUIPolicyManager.getInstance().bluetoothShareAllowed();
                        final boolean emailAllowed = VZUIPolicyManager.getInstance().emailAllowed();
                        String mimeType = null;
                        String extension = VZFileUtils.getFileExtension(shareFile.getName());
                        if (extension != null)
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (VZStringUtils.isNullOrEmpty(mimeType)) {
                            // If any MIME type associated to file use it, else use generic type.
                            mimeType = "*/*";
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(mimeType);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

                        // MATCH_DEFAULT_ONLY limits results to activities that accept
                        // CATEGORY_DEFAULT, as implicit intents need.
                        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);


                        for (Iterator<ResolveInfo> it = resInfo.iterator(); it.hasNext(); ) {
                            ResolveInfo resolveInfo = it.next();
                            String packageName = resolveInfo.activityInfo.packageName;
                            // A package counts as email when its name contains any entry of
                            // VZConfig.EMAIL_APP_PACKAGES, and as bluetooth when its name contains
                            // "bluetooth".
                            final boolean ownPackage = packageName.equals(activity.getApplicationContext().getPackageName());
                            final boolean bluetooth = packageName.contains("bluetooth");

                            boolean mail = false;

                            for (String emailApp : VZConfig.EMAIL_APP_PACKAGES)
                                if (packageName.contains(emailApp)) {
                                    mail = true;
                                    break;
                                }
                            if (!ownPackage && (!bluetooth || blueToothAllowed) && (!mail || emailAllowed)) {
                                String mimeType2 = mimeType;
                                try {
                                    // Read access is granted to each kept package before its
                                    // intent is built. Any exception in this block is logged and
                                    // skips only that package.
                                    activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
                                    intent.setData(fileUri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                    intent.setType(mimeType2);

                                    // In case of TXT exported data, add the content in text(max limit 512 char).
                                    if (mimeType2.equals("text/plain") && shareFile.length() < 512) {
                                        StringBuilder sb = new StringBuilder();
                                        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(shareFile), "UTF-8"));

                                        long toReturnAfterBytes = 512;
                                        long readBytes = 0;

                                        try {
                                            // The loop stops after 512 characters or at end of
                                            // stream, whichever comes first, and the reader is
                                            // closed in the finally block.
                                            for (int ch = reader.read(); ch != -1 && readBytes < toReturnAfterBytes; ch = reader.read(), ++readBytes)
                                                sb.append((char) ch);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Log.e(VZConfig.APP_TAG, "Export : Exception while creating extra text", e);
                                        } finally {
                                            VZFileUtils.tryToCloseOpenedStream(reader);
                                        }
                                        intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                                    }

                                    labeledIntentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(activity.getPackageManager()), resolveInfo.icon));
                                } catch (Exception exception) {
                                    Log.e(VZConfig.APP_TAG, "Permission not granted, Exception raised: " + exception.getClass().toString());

                                }
                            }
                        }
                        // convert intentList to array
                        LabeledIntent[] extraIntents = labeledIntentList.toArray(new LabeledIntent[labeledIntentList.size()]);
                        if (extraIntents.length != 0) {
                            // The first labeled intent is the chooser's target, and the whole
                            // array is passed as initial intents. The dialog is dismissed before
                            // the chooser starts.
                            final Intent chooser = Intent.createChooser(extraIntents[0], activity.getString(R.string.chooser_title));
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                            chooser.putExtra(Intent.EXTRA_STREAM, fileUri);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                                    activity.startActivityForResult(chooser, VZConfig.SHARE_ACTIVITY_REQUEST_CODE);
                                }
                            });
                        }
                    } finally {
                        // The finally block always queues a dismissal on the UI thread. The dialog
                        // therefore closes even when no target was found or an exception escapes.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VZControlHelper.dismissDailogIfRunning(progressDialog);
                            }
                        });
                    }
                }
            });
            openFileInChooserTask.start();
        }
    }

    /**
     * Refreshes the browsable fragment's active child when both exist. A null at either level does
     * nothing.
     */
    public static void refreshCurrentFragment(final AbstractBrowsableVaultFragment browsableVaultFragment) {
        if (browsableVaultFragment != null) {

            com.telvobex.mobility.v2.view.material.AbstractVaultFragment activeFragment = browsableVaultFragment.getActiveFragment();
            if (activeFragment != null) {
                activeFragment.onRefresh();
            }
        }
    }

    /**
     * Forwards the event to the listener when one is given; a null listener is ignored.
     */
    public static void refreshCurrentFragmentList(AbstractVaultFragment.OnListRefreshEventListener listRefreshEventListener, ListRefreshEvent event) {
        if (listRefreshEventListener != null) {
            listRefreshEventListener.onListRefresh(event);
        }
    }

    /**
     * File-name twin of validateFolderNameInput, using VZFileUtils.validateFileName for the
     * character check.
     */
    public static boolean validateFileNameInput(final Context context, String name) {
        if (VZStringUtils.isNullOrEmpty(name)) {
            showToast(context, context.getString(R.string.error_invalid_file_name));
            return false;
        } else if (!VZFileUtils.validateFileName(name)) {
            showToast(context, context.getString(R.string.error_invalid_characters));
            return false;
        }
        return true;
    }

    /**
     * Types of list items counted by getFileCount
     */
    public enum FileType {
        VZFILE,
        LINK_SHARE,
        LINK_SHARE_FILE
    }

}
