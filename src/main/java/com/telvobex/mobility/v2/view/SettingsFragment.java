/*
 * Builds and runs a settings screen. load turns the current user, policy values and client
 * settings into an ordered list of VZPreferenceModel rows for the inherited list adapter, and
 * onItemClick acts on rows found by their text. Toggle state is kept in fields until save writes
 * it into the user and sends it with updateUser. The fragment is itself the AsyncCallback for
 * logout, and it reloads whenever either registered observer fires between onResume and onPause.
 * Its progressDialog and alertDialog fields are shared with the language-change classes, which
 * show and close dialogs through them.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.event.UserInfoReloadObserver;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

/**
 * Passed to the client's logout call, so logout results arrive at onSuccess and onFailure below.
 */
public class SettingsFragment extends AbstractPreferenceFragment implements AsyncCallback {
    /**
     * Current toggle values for hidden files and notifications. load copies them from the user,
     * the switch listeners change them, and save writes back only the ones that differ.
     */
    public boolean hiddenFilesShown, notificationsShown;
    /**
     * The user the rows were built from. load replaces it each time, and onDestroy or a forced
     * logout set it to null, which makes save do nothing.
     */
    public User user;
    /**
     * One slot for whichever progress dialog is up. Logout, log upload, language loading and the
     * locale change all store theirs here, so a later dialog replaces the reference to an earlier
     * one.
     */
    public ProgressDialog progressDialog;
    /**
     * Holds the logout or send-logs confirmation, or the unsupported-language alert, so that
     * onDestroy can close it.
     */
    public AlertDialog alertDialog;
    //till scale is from 0 to 100 this is used for progress % because till rest apis give us data usage values in bytes
    public float dataSyncScale = 1;

    /**
     * Rebuilds every row from scratch; there is no partial refresh.
     */
    @Override
    public void reload() {
        load();
    }

    /**
     * Reads user and policy figures first. Only if the fragment still has an activity does it
     * build the full row list in display order and hand it to mListAdapter. The user field and
     * dataSyncScale are updated even when no activity is attached. Called by reload and by both
     * event observers.
     */
    @Override
    public void load() {
        VZUtilities.adjustTimingWindow();
        user = VZAppContext.getInstance().getClient().getUser();
        long dataUsageInBytes = user.getDataSyncPerMonthOverData();
        long wifiUsageInBytes = user.getDataSyncPerMonthOverWifi();
        long dataUsageLimitPerMonthInBytes = VZUIPolicyManager.getInstance().cellularDataSyncLimitPerMonth();
        // Example: a monthly cellular limit of 2,000,000,000 bytes gives a scale of 0.00000005, so
        // 500,000,000 bytes map to 25 on the seek bar.
        dataSyncScale = 100f / dataUsageLimitPerMonthInBytes; //to convert bytes in to % to be used in seek bar
        final FragmentActivity a = getActivity();
        // Without an activity nothing below runs, and the adapter keeps its previous rows.
        if (a != null) {
            ArrayList<VZPreferenceModel> preferenceModels = new ArrayList<>();

            VersionedUIManageble vui = VZAppContext.getInstance().getVersionedUIManager();
            // The billing-cycle row needs the locale manager to format its dates, so it is left
            // out when either manager is missing.
            if (vui != null) {
                LocaleManager localeManager = vui.getLocaleManager();
                if (localeManager != null) {
                    VZPreferenceModel model = new VZPreferenceModel();
                    model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
                    model.setSectionName(getString(R.string.data_sync_per_month));
                    model.setReadOnly(true);
                    model.setContentName(getString(R.string.data_sync_cycle));

                    // Shows the cycle start and the next sync date inside the
                    // dynamic_data_sync_cycle_date pattern, each formatted as day and short month
                    // in the selected locale.
                    model.setSubContentName(String.format(getString(R.string.dynamic_data_sync_cycle_date),
                            VZDateUtils.dateForFormat("dd MMM", user.getDataSyncStartTimestamp(), localeManager.getSelectedLocale()),
                            VZDateUtils.dateForFormat("dd MMM", VZUtilities.nextDataSyncDate(user.getDataSyncStartTimestamp()), localeManager.getSelectedLocale())));
                    preferenceModels.add(model);
                }
            }

            VZPreferenceModel model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
            model.setReadOnly(true);
            model.setContentName(getString(R.string.total_data_used));
            // The total is the cellular and Wi-Fi byte counts added together, and the next two
            // rows show each count on its own.
            model.setSubContentName(VZFileUtils.humanReadableByteCount(dataUsageInBytes + wifiUsageInBytes));
            preferenceModels.add(model);

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
            model.setReadOnly(true);
            model.setContentName(getString(R.string.cellular_data_used));
            model.setSubContentName(VZFileUtils.humanReadableByteCount(dataUsageInBytes));
            preferenceModels.add(model);

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
            model.setReadOnly(true);
            model.setContentName(getString(R.string.wifi_data_used));
            model.setSubContentName(VZFileUtils.humanReadableByteCount(wifiUsageInBytes));
            preferenceModels.add(model);


            // The user's own cellular limit in bytes. With the scale above, a limit of 500,000,000
            // bytes starts the thumb at 25.
            long preferableLimit = user.getUserDefinedDataSyncLimit();
            //converting it to persentage by multiplying it with scale, scale will convert bytes into %
            float progressPersentage = preferableLimit * dataSyncScale;

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.SEEKBAR);

            // The cast drops the fraction, so 25.9 is shown as 25.
            model.setProgress((int) progressPersentage);

            model.setSeekBarMaxProgress(dataUsageLimitPerMonthInBytes);
            model.setSubContentName(String.format(getString(R.string.data_sync_limit_per_month), VZFileUtils.humanReadableByteCount(preferableLimit)));
            // The slider callbacks convert between the slider value and bytes and write the limit
            // straight into user. The limit is sent to the server only when save calls updateUser.
            model.setOnProgressChangeTextListener(new VZPreferenceAdapter.OnProgressChangeTextListener() {
                @Override
                public String onProgressChanged(int progress) {
                    // Dividing by the scale undoes the conversion: 30 at a scale of 0.00000005
                    // becomes 600,000,000 bytes.
                    double newProgress = progress / dataSyncScale;
                    user.setUserDefinedDataSyncLimit((long) newProgress);
                    return String.format(getString(R.string.data_sync_limit_per_month), VZFileUtils.humanReadableByteCount(newProgress));
                }

                @Override
                public int validateProgress(int progress) {
                    // Keeps the limit above what has already been used over cellular. With
                    // 800,000,000 bytes used and the same scale, a drag to 35 (700,000,000 bytes)
                    // is pushed back to 40, while 45 is accepted.
                    double newProgress = progress / dataSyncScale;
                    double currentlyUsed = user.getDataSyncPerMonthOverData();
                    if (newProgress <= currentlyUsed) {
                        return (int) (currentlyUsed * dataSyncScale);
                    }
                    return progress;
                }
            });
            model.setFooterText(getString(R.string.data_sync_per_month_footer));
            preferenceModels.add(model);
            //================================================== changed pin start =================================================
            VZPreferenceModel changePin = new VZPreferenceModel();
            // onItemClick finds this row by its content text, compared with change_pin ignoring
            // case, so no other row may carry that text.
            changePin.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            changePin.setReadOnly(true);
            changePin.setSectionName(" ");
            changePin.setContentName(getString(R.string.change_pin));
            changePin.setImageResourceId(R.drawable.disclosure_indicator);
            changePin.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
            // From here the list is built by chaining. Each MiscHelpers.addPreferenceModel call is
            // given the finished row, and the model it returns is configured as the next row,
            // which the next addPreferenceModel or add call then takes.
            model = MiscHelpers.addPreferenceModel(preferenceModels, changePin);
            //================================================== changed pin end ===================================================


            //================================================== read only settings start ==========================================
            boolean cellularDataAccess = VZUIPolicyManager.getInstance().allowAccessOnMobileData();
            // Both policy toggles only display VZUIPolicyManager values. They get no change
            // listener, so no field or user setting follows them.
            model.setReadOnly(true);
            model.setSectionName(getString(R.string.read_only_settings));
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
            model.setContentName(getString(R.string.allow_access_on_mobile_data));
            model.setChecked(cellularDataAccess);
            model = MiscHelpers.addPreferenceModel(preferenceModels, model);

            // notify on switching to mobile data
            boolean notifyWhileDataSwitch = VZUIPolicyManager.getInstance().notifyOnSwitchingToCellularDataNetwork();
            model.setReadOnly(true);
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
            model.setContentName(getString(R.string.notify_data_switch));
            model.setChecked(notifyWhileDataSwitch);
            model = MiscHelpers.addPreferenceModel(preferenceModels, model);


            //================================================== read only settings end ============================================


            hiddenFilesShown = user.showHiddenFiles();
            // Flipping this switch only updates hiddenFilesShown. If load runs again before save,
            // for example from an observer, the field is reset from user and the change is lost.
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
            model.setSectionName(" ");
            model.setContentName(getString(R.string.show_hidden_files_folders));
            model.setChecked(hiddenFilesShown);
            model.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    hiddenFilesShown = isChecked;
                }
            });
            preferenceModels.add(model);

            model = new VZPreferenceModel();
            // Same pattern as hidden files: the field is set here, and only save copies it into
            // user.
            notificationsShown = user.showNotifications();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
            model.setSectionName(" ");
            model.setContentName(getString(R.string.show_notifications));
            model.setChecked(notificationsShown);
            model.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notificationsShown = isChecked;
                }
            });
            preferenceModels.add(model);

            //================================================== Language Start ====================================================
            VZPreferenceModel language = new VZPreferenceModel();
            // onItemClick finds this row by its section name equal to the language string,
            // compared case-sensitively, not by its content.
            language.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);

            language.setSectionName(getString(R.string.language));
            Locale currLocale = VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale();
            // The name is written in its own language, so a German locale shows Deutsch rather
            // than the current UI's word for it.
            language.setContentName(currLocale.getDisplayLanguage(currLocale));
            language.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
            model = MiscHelpers.addPreferenceModel(preferenceModels, language);

            //================================================== Language End ======================================================

            //================================================== Read only data start ==============================================

            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            // Email and time zone are plain read-only rows. The email row is the model returned
            // when the language row was chained.
            model.setReadOnly(true);
            model.setSectionName(getString(R.string.email_id));
            model.setContentName(user.getEmail());
            preferenceModels.add(model);

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            model.setSectionName(getString(R.string.time_zone));
            model.setContentName(user.getTimezone());
            preferenceModels.add(model);

            long userQuota = user.getQuota();
            long usedQuota = user.getActualUsage();
            VZPreferenceModel quota = new VZPreferenceModel();
            quota.setSectionName(getString(R.string.quota));
            quota.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.PROGRESSBAR);
            quota.setReadOnly(true);
            // Float division, multiplied by 100 and then truncated: 3 GB used of 10 GB gives 30,
            // and 299 of 1000 bytes gives 29.
            int usageProgress = (int) (((float) usedQuota / (float) userQuota) * 100);
            quota.setProgress(usageProgress);
            quota.setContentName(String.format(getString(R.string.dynamic_quota), VZFileUtils.humanReadableByteCount(usedQuota), VZFileUtils.humanReadableByteCount(userQuota)));
            preferenceModels.add(quota);

            // Like the billing cycle, the last login time is listed only when a locale manager can
            // supply the locale for formatting.
            if (vui != null) {
                LocaleManager localeManager = vui.getLocaleManager();
                if (localeManager != null) {
                    model = new VZPreferenceModel();
                    model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                    model.setReadOnly(true);
                    model.setSectionName(getString(R.string.last_login_time));
                    model.setContentName(VZDateUtils.epoch2DateShortString(user.getLastAccessTime(), localeManager.getSelectedLocale()));
                    preferenceModels.add(model);
                }
            }

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            model.setSectionName(getString(R.string.last_accessed_ip));
            model.setContentName(user.getLastAccessIp());
            preferenceModels.add(model);

            model = new VZPreferenceModel();
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            model.setSectionName(getString(R.string.server));
            String serverName = user.getServerIp();
            VZSettings settings = VZAppContext.getInstance().getClient().getVZSettings();
            // Removes the settings' API version prefix plus a slash from the server address, but
            // only when its last occurrence comes after the first character. With prefix v1, a
            // value whose only v1/ is at the start is left as is, because lastIndexOf returns 0.
            // Otherwise every occurrence is replaced with the empty string resource.
            if (settings != null && !VZStringUtils.isNullOrEmpty(settings.getApiVersionUrlPrefix())) {
                // strip the API version prefix from the server address
                String prefix = settings.getApiVersionUrlPrefix() + "/";
                if (serverName.contains(prefix) && serverName.lastIndexOf(prefix) > 0) {
                    serverName = serverName.replace(prefix, getString(R.string.empty));
                }
            }
            model.setContentName(serverName);
            preferenceModels.add(model);


            //================================================== Read only data end ================================================

            //================================================== version data ======================================================
            VZPreferenceModel server_version = new VZPreferenceModel();
            // The version stays unknown when settings are null. If getServerVersionString throws,
            // the whole server version row is left out, because it is added inside the try.
            String versionName = getString(R.string.unknown);
            try {
                if (settings != null) {
                    versionName = VZUtilities.getServerVersionString(a, settings);
                }
                server_version.setReadOnly(true);
                server_version.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                server_version.setSectionName(getString(R.string.server_version));
                server_version.setContentName(versionName);
                preferenceModels.add(server_version);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Add version info
            VZPreferenceModel app_version = new VZPreferenceModel();
            // The app version reads as name then code in brackets, for example 4.2 (57). If the
            // package lookup fails, the row still appears with unknown.
            versionName = getString(R.string.unknown);
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                versionName = pInfo.versionName + " (" + pInfo.versionCode + ")";

            } catch (Exception e) {
                e.printStackTrace();
            }
            app_version.setReadOnly(true);
            app_version.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            app_version.setSectionName(getString(R.string.app_version));
            app_version.setContentName(versionName);

            //================================================== version data ======================================================


            VZPreferenceModel sendLogs = MiscHelpers.addPreferenceModel(preferenceModels, app_version);
            sendLogs.setContentName(getString(R.string.send_logs));
            sendLogs.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            sendLogs.setSectionName(" ");
            sendLogs.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);

            VZPreferenceModel logout = MiscHelpers.addPreferenceModel(preferenceModels, sendLogs);
            logout.setContentName(getString(R.string.logout));
            logout.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            logout.setSectionName(" ");
            logout.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
            logout.setFooterText(getString(R.string.copyright_text));
            preferenceModels.add(logout);

            // Replaces the adapter's whole data set with the new list.
            mListAdapter.setData(preferenceModels);
            mListAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Copies each toggle into user only when it differs, then always sends user through
     * updateUser, which also carries any limit set with the slider. Does nothing once user is
     * null, and any exception is printed, not rethrown.
     */
    @Override
    public void save() {
        try {
            if (user != null) {
                if (hiddenFilesShown != user.showHiddenFiles()) {
                    user.setShowHiddenFiles(hiddenFilesShown);
                }
                if (notificationsShown != user.showNotifications()) {
                    user.setShowNotifications(notificationsShown);
                }
                VZAppContext.getInstance().getClient().updateUser(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the action bar title from the hosting activity: settings when it is a SingleScreen,
     * menu otherwise. The title uses getActivity, not the context passed in.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        Activity a = getActivity();

        LayoutInflater inflator = a.getLayoutInflater();
        View v = inflator.inflate(R.layout.action_bar_header_only, null);
        final TextView textView = (TextView) v.findViewById(R.id.textView_actionbar_vault);
        if (a instanceof SingleScreen) {
            textView.setText(a.getResources().getString(R.string.settings));
        } else {
            textView.setText(a.getResources().getString(R.string.menu));
        }
        setCustomActionBar(v);

    }

    /**
     * In this class it is called only from the logout confirmation. The dialog gets no cancel
     * listener, and onSuccess or onFailure close it through the progressDialog field.
     */
    public void showProgressDialog() {
        FragmentActivity a = getActivity();
        if (a != null) {
            try {
                progressDialog = VZControlHelper.showProgressDialog(a, getString(R.string.alert_logging_out), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes any alert or progress dialog still up, then drops the adapter and the user. After
     * this, save does nothing.
     */
    @Override
    public void onDestroy() {
        VZControlHelper.dismissAlertIfRunning(alertDialog);
        VZControlHelper.cancelDailogIfRunning(progressDialog);
        mListAdapter = null;
        user = null;
        super.onDestroy();
    }

    /**
     * Chooses an action by row text, not by position. Content text is compared, ignoring case,
     * with change_pin, logout and send_logs; otherwise the section name is compared with language.
     * The checks run in that order and the first match wins, and any other row does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final VZPreferenceModel selectedPreferenceModel = mListAdapter.getItem(position);
        String selectedTitle = selectedPreferenceModel.getSectionName();
        String selectedSubTitle = selectedPreferenceModel.getContentName();

        if (!VZStringUtils.isNullOrEmpty(selectedSubTitle) && selectedSubTitle.equalsIgnoreCase(getString(R.string.change_pin))) {
            final Activity a = getActivity();
            if (a != null) {
                // Change PIN first asks for confirmation. Yes opens a PIN prompt, and a correct
                // entry clears the client's secret flag and sets the changing-PIN flag before a
                // second prompt. A correct entry there sets both back and shows a success toast.
                // Both incorrect-PIN callbacks are empty.
                int id_ok = R.string.yes;
                int id_cancel = R.string.no;
                int id_alert = R.string.caution;
                int id_alert_msg = R.string.alert_message_pin_change;

                VZControlHelper.showOkCancelDialog(
                        a,
                        a.getString(id_ok),
                        a.getString(id_cancel),
                        a.getString(id_alert),
                        a.getString(id_alert_msg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                decorateWithPin(new PinViewController.OnPinEnteredCallback() {
                                    @Override
                                    public void userDidEnterCorrectPin() {
                                        VZAppContext.getInstance().getClient().setUserDidEnterSecret(false);
                                        VZApplication.setIsChangingPIN(true);
                                        // The inner prompt opens only from the outer prompt's
                                        // correct-PIN callback, so the flags set just above are in
                                        // force while it shows.
                                        decorateWithPin(new PinViewController.OnPinEnteredCallback() {
                                            @Override
                                            public void userDidEnterCorrectPin() {
                                                VZAppContext.getInstance().getClient().setUserDidEnterSecret(true);
                                                VZApplication.setIsChangingPIN(false);
                                                VZUtilities.showToast(a, R.string.success_pin_change);
                                            }

                                            @Override
                                            public void userDidEnterIncorrectPin() {

                                            }
                                        }, true);
                                    }

                                    @Override
                                    public void userDidEnterIncorrectPin() {

                                    }
                                }, true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );

            }
        } else if (!VZStringUtils.isNullOrEmpty(selectedSubTitle) && selectedSubTitle.equalsIgnoreCase(getString(R.string.logout))) {
            // Logout confirmation: on yes, the progress dialog opens before logout is called. A
            // synchronous exception is routed to onFailure, so the same dialog closing and error
            // handling apply.
            int id_ok = R.string.logout;
            int id_cancel = R.string.cancel;
            int id_alert = R.string.caution;
            int id_alert_msg = R.string.alert_message_logout;
            alertDialog = VZControlHelper.showOkCancelDialog(getActivity(), getString(id_ok), getString(id_cancel), getString(id_alert), getString(id_alert_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgressDialog();

                    try {
                        VZAppContext.getInstance().getClient().logout(SettingsFragment.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(e);
                    }

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (!VZStringUtils.isNullOrEmpty(selectedSubTitle) && selectedSubTitle.equalsIgnoreCase(getString(R.string.send_logs))) {
            int id_ok = R.string.send;
            int id_cancel = R.string.cancel;
            int id_alert = R.string.confirm;
            int id_alert_msg = R.string.alert_message_send_logs;
            alertDialog = VZControlHelper.showOkCancelDialog(getActivity(), getString(id_ok), getString(id_cancel), getString(id_alert), getString(id_alert_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The upload starts before its progress dialog opens, so the dialog's cancel
                    // listener can capture task. Its callbacks move to the UI thread to close
                    // progressDialog, and only a failure shows a toast.
                    final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().sendDebugLogToTelvobexSupport(getActivity(),
                            new AsyncCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            VZControlHelper.dismissDailogIfRunning(progressDialog);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    runOnUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            VZControlHelper.dismissDailogIfRunning(progressDialog);
                                            showToast(getString(R.string.error_uploading_logs));
                                        }
                                    });
                                }
                            }
                    );
                    progressDialog = VZControlHelper.showProgressDialog(getActivity(), getString(R.string.alert_uploading_logs), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                // Cancelling the dialog cancels the upload, with the same null
                                // check and logging as ProgressCancelListener.
                                if (task != null) {
                                    task.cancel();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        } else if (!VZStringUtils.isNullOrEmpty(selectedTitle) && selectedTitle.equals(getString(R.string.language))) {
            // Shows a loading dialog and starts LocaleLoader on a new thread. LocaleChoiceDisplay
            // closes this dialog when it shows the language list.
            FragmentActivity a = getActivity();
            if (a != null) {
                progressDialog = VZControlHelper.showProgressDialog(a, getString(R.string.alert_loading), null);
                new Thread(new LocaleLoader(this)).start();
            }

        }


    }

    /**
     * Observers are added here and removed in onPause, so rows reload from events only while the
     * fragment is resumed.
     */
    @Override
    public void onResume() {
        MiscHelpers.currentEventHub().addObserver(userInfoObserver);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(pagesObserver);
        super.onResume();
    }

    @Override
    public void onPause() {
        MiscHelpers.currentEventHub().deleteObserver(userInfoObserver);
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(pagesObserver);
        super.onPause();
    }

    /**
     * Both observers just rerun load, which rebuilds every row.
     */
    public Observer userInfoObserver = new UserInfoReloadObserver() {
        @Override
        public void update(Observable o, Object arg) {
            Log.i(VZConfig.APP_TAG, "Updating Profile Fragment");
            SettingsFragment.this.load();
        }
    };

    public Observer pagesObserver = new PagesReloadObserver() {
        @Override
        public void update(Observable o, Object arg) {
            Log.i(VZConfig.APP_TAG, "Updating Settings Fragment");
            SettingsFragment.this.load();
        }
    };

    /**
     * Called both as the logout callback and directly from the logout click handler. The work is
     * posted to the UI thread, and it is skipped if the fragment has no activity.
     */
    @Override
    public void onFailure(final Exception e) {
        final Activity a = this.getActivity();
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VZControlHelper.cancelDailogIfRunning(progressDialog);
                    VZUtilities.commonExpectionHandler(e, a);
                }
            });
        }
    }

    @Override
    public void onSuccess(Object object) {

        // Only a ForceLogoutResponse counts as a completed logout, and any other result is
        // ignored. user is cleared so that a later save sends nothing.
        if (object instanceof ForceLogoutResponse) {
            user = null;
            final Activity a = getActivity();
            if (a != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VZControlHelper.dismissDailogIfRunning(progressDialog);
                        VZUtilities.logoutByUser(a);
                    }
                });
            }
        }


    }
}
