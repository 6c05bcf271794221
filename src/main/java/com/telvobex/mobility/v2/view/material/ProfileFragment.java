/*
 * Builds the read-only profile screen and handles logout. load() reads the client's current user
 * and settings, turns them into preference rows and hands the whole list to the list adapter. Two
 * event-hub observers call load() again, but only while the fragment is resumed, since onResume
 * adds them and onPause removes them. Tapping the row whose text matches the logout string asks
 * for confirmation, shows a progress dialog and calls the client's logout with this fragment as
 * the AsyncCallback. onSuccess and onFailure then post their dialog and navigation work to the
 * activity's UI thread.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.event.UserInfoReloadObserver;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class ProfileFragment extends AbstractPreferenceFragment implements AsyncCallback {

    /**
     * Copy of the client's user, read again on every load() and set to null in onDestroy or after
     * a successful forced logout.
     */
    public User user;
    /**
     * Shown while logout runs; onSuccess dismisses it, while onFailure and onDestroy cancel it.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the logout confirmation dialog so that onDestroy can dismiss it.
     */
    public AlertDialog alertDialog;

    /**
     * Set only when the host activity implements the listener, and used here only to set the
     * action bar title.
     */
    public SettingsFragment.SettingsFragmentListener settingsListener;

    /**
     * Rebuilds the rows when a user-info reload event arrives. It is registered on
     * MiscHelpers.currentEventHub() in onResume and removed in onPause.
     */
    public Observer userInfoReloadObserver = new UserInfoReloadObserver() {
        @Override
        public void update(Observable observable, Object data) {
            Log.i(VZConfig.APP_TAG, "Updating Profile Fragment");
            load();
        }
    };

    /**
     * Rebuilds the rows when a pages reload event arrives. It is registered on the client's event
     * hub, not the hub used for user info.
     */
    public Observer pagesReloadObserver = new PagesReloadObserver() {
        @Override
        public void update(Observable observable, Object data) {
            Log.i(VZConfig.APP_TAG, "Updating Settings Fragment");
            load();
        }
    };

    @Override
    public void load() {
        VZUtilities.adjustTimingWindow();

        // The rows below dereference user without a null check, so the client must hold a user
        // whenever load() runs.
        user = VZAppContext.getInstance().getClient().getUser();

        VZUIPolicyManager manager = VZUIPolicyManager.getInstance();
        manager.cellularDataSyncLimitPerMonth();

        final Activity activity = getActivity();
        // getString needs an attached fragment. When there is no activity, nothing is rebuilt and
        // the adapter keeps its previous rows.
        if (activity != null) {


            // Rows are added in display order, and the adapter receives the finished list in a
            // single setData call.
            ArrayList<VZPreferenceModel> itemList = new ArrayList<VZPreferenceModel>();

            VersionedUIManageble vuim = VZAppContext.getInstance().getVersionedUIManager();

            // EmailId

            String emailId = user.getEmail();

            // Email is the only row dropped for a null or empty value. Time zone, IP and server
            // show whatever the user object returns.
            if (!VZStringUtils.isNullOrEmpty(emailId)) {
                VZPreferenceModel emailItem = new VZPreferenceModel();
                emailItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                emailItem.setReadOnly(true);
                emailItem.setSectionName(getString(R.string.email_id));
                emailItem.setContentName(emailId);
                itemList.add(emailItem);
            }

            // Time zone
            VZPreferenceModel timeZoneItem = new VZPreferenceModel();
            timeZoneItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            timeZoneItem.setReadOnly(true);
            timeZoneItem.setSectionName(getString(R.string.time_zone));
            timeZoneItem.setContentName(user.getTimezone());
            itemList.add(timeZoneItem);

            // User Quota
            long userQuota = user.getQuota();
            long userUsage = user.getActualUsage();

            VZPreferenceModel quotaItem = new VZPreferenceModel();
            quotaItem.setSectionName(getString(R.string.quota));
            quotaItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.PROGRESSBAR);
            quotaItem.setReadOnly(true);
            // Share of quota used, computed in float and truncated to int: 250 MB used of a 1000
            // MB quota gives 0.25 * 100 = 25. With a zero quota the division yields Infinity when
            // usage is positive, which the cast turns into Integer.MAX_VALUE, or NaN when usage is
            // zero, which the cast turns into 0.
            quotaItem.setProgress((int) ((userUsage / (float) userQuota) * 100));
            // The dynamic_quota format string receives the used amount first and the total second,
            // both as human-readable byte counts.
            quotaItem.setContentName(String.format(getString(R.string.dynamic_quota),
                    VZFileUtils.humanReadableByteCount(userUsage),
                    VZFileUtils.humanReadableByteCount(userQuota)));
            itemList.add(quotaItem);

            // The last login row is added only when both the versioned UI manager and its locale
            // manager exist, because the time is formatted in the selected locale.
            if (vuim != null) {
                LocaleManager lm = vuim.getLocaleManager();
                if (lm != null) {
                    // Last logged in time
                    VZPreferenceModel loggedInTimeItem = new VZPreferenceModel();
                    loggedInTimeItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                    loggedInTimeItem.setReadOnly(true);
                    loggedInTimeItem.setSectionName(getString(R.string.last_login_time));
                    loggedInTimeItem.setContentName(
                            VZDateUtils.epoch2DateShortString(user.getLastAccessTime(), lm.getSelectedLocale()));
                    itemList.add(loggedInTimeItem);
                }
            }

            // IP Address
            VZPreferenceModel addressItem = new VZPreferenceModel();
            addressItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            addressItem.setReadOnly(true);
            addressItem.setSectionName(getString(R.string.last_accessed_ip));
            addressItem.setContentName(user.getLastAccessIp());
            itemList.add(addressItem);

            //Server
            VZPreferenceModel serverItem = new VZPreferenceModel();
            serverItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            serverItem.setReadOnly(true);
            serverItem.setSectionName(getString(R.string.server));
            String serverIp = user.getServerIp();
            // Also read by the server version row below, which falls back to the unknown text when
            // settings are missing.
            VZSettings settings = VZAppContext.getInstance().getClient().getVZSettings();
            if (settings != null) {
                // The API prefix is stripped only when it is configured and non-empty and, with a
                // trailing slash, appears somewhere after index 0 of the server IP. replace then
                // swaps every occurrence for the R.string.empty text. Once a prefix is configured,
                // contains requires a non-null server IP.
                if (!VZStringUtils.isNullOrEmpty(settings.getApiVersionUrlPrefix())) {
                    String apiPrefix = settings.getApiVersionUrlPrefix() + "/";
                    if (serverIp.contains(apiPrefix) && serverIp.lastIndexOf(apiPrefix) > 0) {
                        serverIp = serverIp.replace(apiPrefix, getString(R.string.empty));
                    }
                }
            }
            serverItem.setContentName(serverIp);
            itemList.add(serverItem);

            // Server Version
            VZPreferenceModel versionItem = new VZPreferenceModel();
            String serverVersion = getString(R.string.unknown);
            // Because the add is inside the try, a throw from getServerVersionString leaves the
            // version row out entirely instead of showing it as unknown.
            try {
                if (settings != null) {
                    serverVersion = VZUtilities.getServerVersionString(activity, settings);
                }
                versionItem.setReadOnly(true);
                versionItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                versionItem.setSectionName(getString(R.string.server_version));
                versionItem.setContentName(serverVersion);
                itemList.add(versionItem);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logout
            VZPreferenceModel logoutItem = new VZPreferenceModel();
            // onItemClick recognises this row by its text, so the text must stay equal, ignoring
            // case, to R.string.logout. Any other row with that same text would also start logout.
            logoutItem.setContentName(getString(R.string.logout));
            logoutItem.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            logoutItem.setSectionName(" ");
            logoutItem.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
            logoutItem.setFooterText(getString(R.string.copyright_text));
            itemList.add(logoutItem);

            // Replaces every row in one call, then asks the list to redraw.
            mListAdapter.setData(itemList);

            mListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void save() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is read through getActivity() rather than the context argument. The listener is
        // taken only when that activity implements SettingsFragmentListener.
        final Activity activity = getActivity();
        if (activity instanceof SettingsFragment.SettingsFragmentListener) {
            settingsListener = (SettingsFragment.SettingsFragmentListener) activity;
            settingsListener.setActionBarTitle(R.string.profile);
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are closed before the fields are cleared so that no window outlives the
        // fragment. After this, load() and onItemClick would find a null adapter; onPause has
        // already removed the observers by this point.
        VZControlHelper.dismissAlertIfRunning(alertDialog);
        VZControlHelper.cancelDailogIfRunning(progressDialog);

        mListAdapter = null;
        user = null;
        super.onDestroy();
    }

    @Override
    public void onFailure(final Exception exception) {
        // Posts its work to the UI thread, so it can be called from the client's callback or
        // directly from the confirm handler. It does nothing when the fragment has detached.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    VZControlHelper.cancelDailogIfRunning(progressDialog);
                    // The progress dialog is closed first, then the shared handler reports the
                    // exception against the activity.
                    VZUtilities.commonExpectionHandler(exception, activity);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the logout row acts on a tap. It is matched by comparing its text,
        // case-insensitively, with the logout string.
        String contentName = mListAdapter.getItem(position).getContentName();
        if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.logout))) {
            // The confirmation dialog is stored in alertDialog so that onDestroy can dismiss it if
            // the fragment goes away while it is open.
            alertDialog = VZControlHelper.showOkCancelDialog(getActivity(),
                    getString(R.string.logout),
                    getString(R.string.cancel),
                    getString(R.string.caution),
                    getString(R.string.alert_message_logout),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Shown before logout is called, so that whichever callback ends the
                            // logout has a dialog to close.
                            showProgressDialog();
                            try {
                                // Passes this fragment as the callback, and its onSuccess reacts
                                // only to a ForceLogoutResponse.
                                VZAppContext.getInstance().getClient().logout(ProfileFragment.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A synchronous throw from logout takes the same path as an
                                // asynchronous failure, so the progress dialog is cancelled and
                                // the error is reported.
                                onFailure(e);
                            }
                        }

                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        // Each observer must be removed from the same hub it was added to in onResume; otherwise
        // it would keep calling load() while the fragment is paused or destroyed.
        MiscHelpers.currentEventHub().deleteObserver(userInfoReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(pagesReloadObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Matches onPause: the user-info observer goes on MiscHelpers.currentEventHub() and the
        // pages observer on the client's hub.
        MiscHelpers.currentEventHub().addObserver(userInfoReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(pagesReloadObserver);
        super.onResume();
    }

    @Override
    public void onSuccess(Object object) {
        // Results of any other type are ignored here.
        if ((object instanceof ForceLogoutResponse)) {
            // The user is cleared at once, before the posted runnable logs the user out on the UI
            // thread.
            user = null;
            final Activity activity = getActivity();
            if (activity != null) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        VZControlHelper.dismissDailogIfRunning(progressDialog);
                        // Uses the activity captured above rather than calling getActivity() again
                        // inside the runnable.
                        VZUtilities.logoutByUser(activity);
                    }
                });
            }
        }
    }

    /**
     * Stores the dialog in progressDialog so that the logout callbacks and onDestroy can close it.
     * It does nothing when detached, and if showing the dialog throws, the error is printed and
     * the field keeps its earlier value.
     */
    public void showProgressDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            try {
                progressDialog = VZControlHelper.showProgressDialog(activity,
                        getString(R.string.alert_logging_out), null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Repeats the listener and title setup for the Activity-based attach callback. Running both
     * versions only assigns the same listener and title again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SettingsFragment.SettingsFragmentListener) {
            settingsListener = (SettingsFragment.SettingsFragmentListener) activity;
            settingsListener.setActionBarTitle(R.string.profile);
        }
    }


}
