/*
 * Base activity for the vault screens: it owns the drawer, the main content fragment, a shared
 * progress dialog and the push-registration flow. setContent must run first, because it binds
 * mDrawer, drawerMenuLayout and contentFrame, which the drawer, layout and fragment methods use.
 * Observers are registered on the MiscHelpers event hub in lifecycle pairs: the list-refresh
 * observer from onCreate to onDestroy, and the notification observer from onResume to onPause.
 * Uploads go from the file-name dialog to uploadFile, which reports progress into mProgressDailog
 * and ends in mUploadCallback, and a successful upload refreshes the current fragment's list.
 */
package com.telvobex.mobility.v2.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.event.ListRefreshObserver;
import com.telvobex.mobility.v2.client.event.NotificationObserver;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.view.LoginScreen;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import unnamed.AdmRegistrationTask;
import unnamed.GcmRegistrationTask;
import unnamed.MiscHelpers;

/**
 * <b>Description : </b> Abstract Activity class for vault and vaultProxy
 * activities
 * 
 * 
 * */
public abstract class AbstractVaultActivity extends AbstractActivity implements MenuEventListener {

    /**
     * Forwards to the instance method; clazz is passed on as the receiver class that gets enabled
     * once the backend accepts the id.
     */
    public static void sendRegIdForActivity(AbstractVaultActivity activity, String id, Class clazz) {
        activity.sendNotificationRegId(id, clazz);
    }

    /**
     * The dialog is prefilled with the source file name, while the extension is kept apart and
     * re-attached after editing, so the user cannot change it. The type argument is not read here.
     */
    public void displayFileNameDialog(final Uri sourceUri, int type) {
        final String sourceFileName = VZFileUtils.getSourceFileName(getApplicationContext(), sourceUri);
        final String extension = VZFileUtils.getFileExtension(sourceFileName);
        this.mAlertDialog = VZControlHelper.displayInputDialog(this, getString(R.string.file_name), null,
                getString(R.string.enter_name), VZFileUtils.getFileNameFromPath(sourceFileName),
                new InputTextListener() {

                    @Override
                    public void onInputTextEntered(String fileName) {
                        if (VZUtilities.validateFileNameInput(AbstractVaultActivity.this, fileName)) {
                            // The extension is joined with a dot: entering notes when the
                            // extension is pdf gives notes.pdf. The dialog is dismissed only after
                            // the name passes validation, so an invalid name leaves it open for
                            // correction.
                            String name = MiscHelpers.newConcatBuilder(fileName, ".").append(extension).toString();
                            VZControlHelper.dismissAlertIfRunning(mAlertDialog);
                            uploadFile(sourceUri, name);
                        }
                    }

                    @Override
                    public void onInputTextCancelled() {

                    }
                });
    }

    public AbstractFragment getCurrentMainFragment() {
        return mainFragment;
    }

    /**
     * Holds whichever dialog displayFileNameDialog or sendCrashLogs opened last; each call
     * overwrites the reference.
     */
    public AlertDialog mAlertDialog;

    public Uri mShareURI, mCamURI;
    /**
     * Hashtable rejects null keys and null values, so every entry needs a non-null path key and
     * observer.
     */
    public Hashtable<String, FileObserver> mFileObservers = new Hashtable<>();

    public DrawerMenuAdapter getDrawerMenuAdapter() {
        return mDrawerListAdapter;
    }

    public DrawerLayout getDrawer() {
        return mDrawer;
    }

    /**
     * The vault drawer item is always selected first, even for a null intent. A send intent is
     * then re-targeted to ThirdPartyAddActivity by changing the component on the same intent
     * object, which keeps its extras.
     */
    public void handleIntent(Intent intent) {
        // Handle by default
        selectDrawerItem(DrawerItemFragmentTypeEnum.VAULT.ordinal());
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setComponent(new ComponentName(this, ThirdPartyAddActivity.class));
            startActivity(intent);
        }
    }

    public abstract void selectDrawerItem(int position);

    public boolean isSplitScreen() {
        return this.splitScreen;
    }

    /**
     * Shared by showSyncDailog, showAppLoadingProgress and the upload callbacks; progress updates
     * and dismissal act on whichever dialog was assigned last.
     */
    public ProgressDialog mProgressDailog;
    public DrawerMenuAdapter mDrawerListAdapter;
    public ViewGroup drawerMenuLayout;
    public DrawerLayout mDrawer;
    public VZFrameLayout contentFrame;
    /**
     * Changed only by setMainFragment, after the replace transaction has been committed without
     * throwing.
     */
    public AbstractFragment mainFragment = null;
    public boolean splitScreen = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    public Handler mHandler = new Handler();

    /**
     * This method is used to set cancellable progress dailog which displays
     * progress during file versions sync up
     * 
     * @param cancelLisenter
     */
    public void showSyncDailog(DialogInterface.OnCancelListener cancelLisenter) {
        // If showing the dialog throws, the exception is printed and mProgressDailog keeps its
        // previous value.
        try {
            mProgressDailog = VZControlHelper.showFiniteProgressDialog(this, getString(R.string.alert_syncing),
                    cancelLisenter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Previous notifications are cleared on every creation. Only VaultSingleScreen and
        // VaultSplitScreen subscribe to list refreshes, and onDestroy uses the same type test, so
        // every add has a matching remove.
        super.onCreate(savedInstanceState);
        // Reset previous notifications
        VZNotificationBuilder.getInstance().cleanUp();
        // add observers for refresh notification..
        if (this instanceof VaultSingleScreen || this instanceof VaultSplitScreen) {
            MiscHelpers.currentEventHub().addObserver(this.listRefreshObserver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Clean up notification center.
        if (VZApplication.isActivityStackEmpty()) {
            VZNotificationList list = VZAppContext.getInstance().getClient().getDBDataStore().getUnreadNotifications();
            VZNotificationBuilder.getInstance().updateNotificationPendingIntent(list);
        }
        // remove observers for refresh notification..
        if (this instanceof VaultSingleScreen || this instanceof VaultSplitScreen) {
            MiscHelpers.currentEventHub().deleteObserver(this.listRefreshObserver);
        }
    }

    @Override
    public void onMenuHidden() {
        if (contentFrame != null) { // Content accepts touches again
            contentFrame.setDisableTouchEvents(false);
        }
    }

    @Override
    public void onMenuShown() {
        if (contentFrame != null) { // Content ignores touches while the menu is shown
            contentFrame.setDisableTouchEvents(true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // LoginScreen is excluded here and in onResume. java.util.Observable ignores the removal
        // of an observer it does not hold.
        if (!(this instanceof LoginScreen)) {
            MiscHelpers.currentEventHub().deleteObserver(this.notificationObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and the badge refresh need a logged-in client, but the notification
        // observer is added in either case, so updates still arrive before login.
        if (!(this instanceof LoginScreen)) {
            // Check for GCM or ADM services..
            if (VZAppContext.getInstance().getClient().userDidLogin()) {
                registerUserForNotificationService();
                refreshNotificationBadge();
            }
            MiscHelpers.currentEventHub().addObserver(this.notificationObserver);
        }
    }

    public void registerUserForNotificationService() {
        // Instantiate registration task according to platform.
        if (VZUtilities.checkPlayServices(this)) {
            GcmRegistrationTask gcmTask = new GcmRegistrationTask(AbstractVaultActivity.this);
            gcmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (VZUtilities.isKindleFire() && VZUtilities.checkADMService()) {
            AdmRegistrationTask admTask = new AdmRegistrationTask(AbstractVaultActivity.this);
            admTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Log.i(VZConfig.APP_TAG,
                    "Device won't receive notifications !! As google play or/and ADM serive not found !!");
        }
    }

    public void sendCrashLogs() {
        // Clear the crash flag.
        VZApplication.getLogger().setCrashFlag(this, false);
        mAlertDialog = VZControlHelper.showOkCancelDialog(this, getString(R.string.send), getString(R.string.cancel),
                getString(R.string.confirm), getString(R.string.alert_message_report_crash),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Send crash logs to telvobex support..
                        VZAppContext.getInstance().getClient()
                                .sendCrashLogToTelvobexSupport(AbstractVaultActivity.this, new AsyncCallback() {

                                    @Override
                                    public void onFailure(Exception exception) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                });
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    @Override
    public void setContent(int layoutResID) {
        // The superclass inflates the layout into mContainerView, and the drawer views are looked
        // up only after that. setDrawerContent, supportSlidingActionBar and setMainFragment
        // dereference these fields without null checks.
        super.setContent(layoutResID);
        mDrawer = (DrawerLayout) mContainerView.findViewById(R.id.drawer_layout);
        drawerMenuLayout = (RelativeLayout) mContainerView.findViewById(R.id.drawer_menu_layout);
        contentFrame = (VZFrameLayout) mContainerView.findViewById(R.id.content);
        mDrawer.setMenuEventListener(this);
    }

    public void setDrawerContent(View view) {
        // Any earlier drawer content is removed, so the drawer always shows exactly the view
        // passed in.
        drawerMenuLayout.removeAllViews();
        drawerMenuLayout.addView(view);
        drawerMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set common content for the activity
     * 
     * @param mainFragment
     */
    public void setMainFragment(AbstractFragment mainFragment) {
        try {
            // mainFragment changes only if the transaction commits. The commit is allowed even
            // after the state has been saved. If it still throws, the old reference stays and the
            // error is logged.
            getSupportFragmentManager().beginTransaction().replace(contentFrame.getId(), mainFragment).commitAllowingStateLoss();
            this.mainFragment = mainFragment;
        } catch (Exception e) {
            MiscHelpers.logError(e, MiscHelpers.newBuilder("AbstractVaultActivity : unable to render main fragment "),
                    VZConfig.APP_TAG);
        }
    }

    public void setSplitScreen(boolean splitScreen) {
        // The flag is kept even when the drawer is not yet bound; the drawer is told only if
        // mDrawer already exists.
        this.splitScreen = splitScreen;
        if (mDrawer != null) {
            mDrawer.setSplitScreen(splitScreen);
        }
    }

    public void showAppLoadingProgress() {
        // Posted to the UI thread so callers on background threads can show the dialog. Passing
        // null gives it no cancel listener.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressDailog = VZControlHelper.showProgressDialog(AbstractVaultActivity.this,
                        getString(R.string.alert_loading_app), null);
            }
        });
    }

    public void supportSlidingActionBar() {
        // Moves the action bar out of the container into the drawer's content layout and pins it
        // to the top. The content frame is then placed below it by view id, so the bar slides
        // together with the content.
        View view = getTelvobexActionBar();
        mContainerView.removeView(view);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        view.setLayoutParams(params);

        RelativeLayout content_layout = ((RelativeLayout) mDrawer.findViewById(R.id.drawer_content_layout));
        content_layout.addView(view);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.BELOW, view.getId());
        content_layout.findViewById(R.id.content).setLayoutParams(params2);
    }

    public void toggleDrawerMenu() {
        if (mDrawer != null) {
            mDrawer.toggleMenu();
            if (splitScreen) {
                // The menu state is read after the toggle, so the right pane follows the new
                // state. This cast requires that splitScreen is true only for activities
                // implementing SplitScreen; otherwise it throws ClassCastException.
                UIDetailInteractionController.toggleRightPane((SplitScreen) this, mDrawer.getCurrentMenuState());
            }
        }
    }

    /**
     * 
     * Update notification badge icon with count
     * 
     * @param count
     */
    public void updateActionbarNotificationBadgeWithCount(int count) {
        TextView view = getBadge();
        if (view != null) {
            // A count of 0 or less hides the badge; a count of 3 shows the text 3. Without a badge
            // view nothing changes.
            if (count <= 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(String.valueOf(count));
            }
        }
    }

    public void uploadFile(Uri uri, String fileName) {
        try {
            // The task is created before the sync dialog is shown. The dialog's cancel listener
            // can then cancel this task, and the progress listener writes to mProgressDailog,
            // which showSyncDailog has just replaced.
            final VZAbstractSyncableCancellableTask task = VZUtilities.uploadFile(uri, fileName, new AsyncCallback() {

                @Override
                public void onFailure(Exception exception) {
                    mUploadCallback.onFailure(exception);

                }

                @Override
                public void onSuccess(Object result) {
                    mUploadCallback.onSuccess(result);
                }
            }, new OnProgressListener() {

                @Override
                public void onProgress(int progress, double current, double total) {
                    try {
                        // Exceptions here, for example when there is no dialog yet, are printed so
                        // a progress callback never propagates an error.
                        mProgressDailog.setProgress(progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new OnCancelListener() {

                @Override
                public void onCancel() {
                }
            }, getCurrentMainFragment());
            showSyncDailog(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        if (task != null) {
                            task.cancel();
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e1) {
            // If starting the upload throws, the failure still goes through mUploadCallback, which
            // closes the dialog just as it does for an upload that fails later.
            e1.printStackTrace();
            mUploadCallback.onFailure(e1);
        }

    }

    /**
     * This method is used to refresh notification badge for vault
     */
    public final void refreshNotificationBadge() {
        // Counts notifications stored with PENDING status in the local database and shows that
        // number on the badge.
        int unreadNotificationCount = VZAppContext.getInstance().getClient().getDBDataStore()
                .getNotificationCount(VZNotification.STATUS.PENDING.ordinal());
        this.updateActionbarNotificationBadgeWithCount(unreadNotificationCount);
    }

    /**
     * This method is used to send the notification registration id to the
     * vault backend
     * 
     * @param id
     */
    public final void sendNotificationRegId(String id, final Class<?> clazz) {
        Log.i(VZConfig.APP_TAG, "Sending notification id to vault backend service invoked!");
        // Nothing is sent unless both the client and its cloud service exist; in that case only
        // the log line above is written.
        if (VZAppContext.getInstance().getClient() != null
                && VZAppContext.getInstance().getClient().getCloudService() != null) {
            VZAppContext.getInstance().getClient().sendNotificationRegIdToVaultBackend(id, new AsyncCallback() {

                @Override
                public void onFailure(final Exception exception) {
                    MiscHelpers.logError(exception,
                            MiscHelpers.newBuilder("Sending notification id to vault backend service failure: "), VZConfig.APP_TAG);
                }

                @Override
                public void onSuccess(Object result) {
                    Log.i(VZConfig.APP_TAG, "Sending notification id to vault backend service response received.");
                    // The id is stored, and the receiver for clazz enabled, only after the backend
                    // confirms. A failure is logged and leaves the receiver state as it was.
                    GcmRegistrationTask.storeRegId(id);
                    // enable the notification receiver
                    VZUtilities.changeNotificationReceiverState(AbstractVaultActivity.this, true, clazz);
                }
            });
        }
    }

    /**
     * update may be called off the UI thread, so the drawer list and the badge are refreshed
     * through runOnUiThread.
     */
    public Observer notificationObserver = new NotificationObserver() {

        @Override
        public void update(Observable observable, Object data) {
            Log.i(VZConfig.APP_TAG, "Notification Observer update request received..");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDrawerListAdapter != null) {
                        mDrawerListAdapter.notifyDataSetChanged();
                    }
                    refreshNotificationBadge();
                }
            });

        }
    };
    /**
     * Hands ListRefreshEvent payloads to the current main fragment on the UI thread and ignores
     * any other argument; the instanceof test also rejects null.
     */
    public Observer listRefreshObserver = new ListRefreshObserver() {

        @Override
        public void update(Observable observable, Object arg) {
            Log.i(VZConfig.APP_TAG, "List refresh observer request received..");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (arg != null && arg instanceof ListRefreshEvent) {
                        VZUtilities.refreshCurrentFragmentList(getCurrentMainFragment(), (ListRefreshEvent) arg);
                    }
                }
            });

        }
    };
    /**
     * Final stage of every upload. On failure the dialog is cancelled on the calling thread and
     * VZException errors are passed to the common handler, then shown as a toast when their
     * message is not empty; any other exception only closes the dialog. On success the dialog is
     * dismissed on the UI thread, and a VZFile result is added to the current fragment's list as a
     * CREATE_FILE event.
     */
    public AsyncCallback mUploadCallback = new AsyncCallback() {

        @Override
        public void onFailure(final Exception exception) {
            VZControlHelper.cancelDailogIfRunning(mProgressDailog);
            if (exception instanceof VZException) {
                final VZException finalException = (VZException) exception;
                VZUtilities.commonExpectionHandler(exception, AbstractVaultActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = VZUtilities.getExceptionMessage(AbstractVaultActivity.this, VZAppContext
                                .getInstance().getClient().getNetworkManager(), finalException);
                        if (msg != null && !msg.equalsIgnoreCase("")) {
                            VZUtilities.showToast(AbstractVaultActivity.this, msg);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(Object result) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VZControlHelper.dismissDailogIfRunning(mProgressDailog);
                    if (result != null && result instanceof VZFile) {
                        // Refresh the file list with the uploaded file
                        ListRefreshEvent event = new ListRefreshEvent(null, (VZFile) result,
                                PopUpMenuAction.POPUP_ACTIONS.CREATE_FILE);
                        VZUtilities.refreshCurrentFragmentList(getCurrentMainFragment(), event);
                    }
                }
            });
        }
    };

}
