/*
 * Hosts the vault's main screen: a scrollable tab strip whose tabs each show an
 * AbstractBrowsableVaultFragment, a floating add-button menu, and an options menu with search, a
 * network-state icon and a notification badge. TabReloader builds the tabs on create and again
 * when the pages-reload observer sees a changed configuration. Search, back, upload and refresh
 * all work through the selected tab's fragment, found in tabFragments. Event-hub observers are
 * added in onResume and removed in onPause, except the list-refresh observer, which spans onCreate
 * to onDestroy. The screen also uploads capture or picker results, routes previews by file type
 * and watches shared files.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuItemCompat;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.SecureFileObserver;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.event.ActionbarReloadObserver;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.client.event.ListRefreshObserver;
import com.telvobex.mobility.v2.client.event.NotificationObserver;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.NotificationFragment;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZNotification;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;
import com.telvobex.mobility.v2.view.vault.PreviewActivity;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import unnamed.AdmRegistrationTask;
import unnamed.CurrentActivityHolder;
import unnamed.MiscHelpers;
import unnamed.GcmRegistrationTask;
import unnamed.VaultListAdapter;

public class TelvobexBaseActivity<T extends BrowsableListItem> extends AbstractVaultActivity implements Previewable<T>,
        AbstractVaultFragment.AddButtonInteractionListener, View.OnClickListener,
        NotificationFragment.NotificationCountListener, AbstractVaultFragment.TabInteractionListener,
        AbstractVaultFragment.ActionBarInteractionListener {
    /**
     * Assigned in onCreate before the first TabReloader runs. TabReloader and TabSelectionListener
     * read and change it directly.
     */
    public TabLayout tabLayout;

    /**
     * The floating add menu. setAddButtonModel rebuilds its buttons from the active fragment's
     * actions.
     */
    public FloatingActionMenu addButtonMenu;

    /**
     * Null until onCreateOptionsMenu first runs, which is why closeSearchActionItem checks it
     * before collapsing.
     */
    public MenuItem searchMenuItem;

    /**
     * Starts as a default configuration and is replaced by the policy manager's latest config on
     * each tab reload. Its page order gives the tab order, and its landing index picks the tab
     * selected after a rebuild.
     */
    public VaultPagesConfigurable pagesConfig = new DefaultVaultPagesConfig();

    /**
     * Filled by TabReloader. getTabFragment looks tabs up here and gets null for a tab with no
     * entry, such as the null returned by getSelectedTab when nothing is selected.
     */
    public HashMap<TabLayout.Tab, AbstractBrowsableVaultFragment> tabFragments = new HashMap<>();

    /**
     * On an action-bar reload event, recomputes the network icon state and rebuilds the add-button
     * menu for the active fragment. Both calls post their work to the UI thread, so update may
     * arrive on any thread.
     */
    public Observer actionbarReloadObserver = new ActionbarReloadObserver() {
        @Override
        public void update(Observable observable, Object arg) {
            applyNetworkPolicy();
            refreshActiveFragmentButton();
        }
    };

    /**
     * Tabs are rebuilt only when the policy manager reports a configuration change. Exceptions
     * are logged here rather than thrown back into notifyObservers.
     */
    public Observer pagesReloadObserver = new PagesReloadObserver() {
        @Override
        public void update(Observable observable, Object arg) {
            try {
                VZUIPolicyManager policyManager = VZUIPolicyManager.getInstance();
                // The check runs on the notifying thread. reloadTabs only posts the rebuild, so
                // the tabs change later on the UI thread.
                if (policyManager.isConfigurationChanged()) {
                    reloadTabs();
                }
            } catch (Exception e) {

                Log.e(VZConfig.APP_TAG, "NullPointerException in page reload observer ", e);

            }

        }

    };

    /**
     * Rereads the pending-notification count from the database on the UI thread and passes it to
     * onNotificationCountChanged, which refreshes the badge through invalidateOptionsMenu.
     */
    public Observer notificationObserver = new NotificationObserver() {
        @Override
        public void update(Observable o, Object arg) {
            Log.i(VZConfig.APP_TAG, "Notification Observer update request received..");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        onNotificationCountChanged(VZAppContext.getInstance().getClient().getDBDataStore().getNotificationCount(VZNotification.STATUS.PENDING.ordinal()));

                    } catch (Exception e) {
                        Log.e(VZConfig.APP_TAG, "NullPointerException in page reload observer ", e);
                    }
                }
            });

        }

    };



    /**
     * Applies list-refresh events to the selected tab's fragment on the UI thread. It is added in
     * onCreate and deleted in onDestroy rather than onPause, so it still receives events while
     * another activity, such as a preview, is in front.
     */
    public Observer listRefreshObserver = new ListRefreshObserver() {

        @Override
        public void update(Observable observable, final Object payload) {
            Log.i(VZConfig.APP_TAG, "List refresh observer request received..");

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Only ListRefreshEvent payloads are handled. A null or other payload
                        // fails the instanceof test and is ignored.
                        if (payload instanceof ListRefreshEvent
                                ) {
                            VZUtilities.refreshCurrentFragmentList(getTabFragment(getSelectedTab()),
                                    (ListRefreshEvent) payload);
                        }


                    } catch (Exception e) {
                        Log.e(VZConfig.APP_TAG, "NullPointerException in page reload observer ", e);
                    }
                }
            });
        }
    };


    /**
     * Shared completion handler for uploads. onActivityResult also calls it directly with edited
     * file metadata. It may be invoked off the UI thread, so every dialog and toast action is
     * posted with runOnUiThread.
     */
    public AsyncCallback mUploadCallback = new AsyncCallback() {
        @Override
        public void onFailure(final Exception e) {
            // Every failure first closes the progress dialog, before any error is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VZControlHelper.cancelDailogIfRunning(progressDailog);
                }
            });
            // A VZException passes through the common handler and then shows a message built from
            // the network manager's state. Any other exception gets the generic request-failure
            // toast.
            if (e instanceof VZException) {
                final VZException vzException = (VZException) e;
                // commonExpectionHandler runs on the calling thread, before the toast below is
                // posted.
                VZUtilities.commonExpectionHandler(e, TelvobexBaseActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String exceptionMessage = VZUtilities.getExceptionMessage(TelvobexBaseActivity.this,
                                VZAppContext.getInstance().getClient().getNetworkManager(), vzException);
                        // A null or empty message shows no toast, so the only visible effect is
                        // the closed dialog.
                        if (exceptionMessage != null &&
                                !exceptionMessage.isEmpty() && !exceptionMessage.equalsIgnoreCase("")) {
                            VZUtilities.showToast(TelvobexBaseActivity.this,
                                    exceptionMessage);
                        }
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VZUtilities.showToast(TelvobexBaseActivity.this,
                                getString(R.string.error_request_failure));
                    }
                });

            }
        }


        // Closes the progress dialog. For a VZFile result only, it posts a CREATE_FILE event to
        // the LIST_REFRESH observable, so observers such as listRefreshObserver refresh the
        // selected tab's list. If the hub has no observable for that event, nothing is posted.
        @Override
        public void onSuccess(final Object result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VZControlHelper.dismissDailogIfRunning(progressDailog);
                    if (result != null && result instanceof VZFile) {
                        VZFile vzFile = (VZFile) result;
                        VZObservable observable = MiscHelpers.currentEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);
                        if (null != observable) {
                            ListRefreshEvent refreshEvent = new ListRefreshEvent(null, vzFile,
                                    PopUpMenuAction.POPUP_ACTIONS.CREATE_FILE);
                            // Marks the observable as changed before notifying. The Observable
                            // pattern the observers here implement skips notification without this
                            // step.
                            observable.setChanged();
                            observable.notifyObservers(refreshEvent);
                        }
                    }
                }
            });
        }
    };

    /**
     * Active file watchers keyed by watched path. A new watcher for a path stops and replaces the
     * old one, so each path has at most one. Hashtable synchronizes each call, so entries can be
     * removed from a watcher's callback.
     */
    public Hashtable<String, FileObserver> fileObservers = new Hashtable<>();



    /**
     * True while the search action view is expanded. onCreateOptionsMenu hides the notification
     * item while it is set.
     */
    public boolean searchExpanded = false;
    /**
     * Last known pending-notification count. The badge shows it when it is above zero and is
     * hidden at zero or below.
     */
    public int notificationCount = 0;

    /**
     * Set by applyNetworkPolicy and read when the menu is built or the network icon is tapped. It
     * starts as NORMAL, which keeps the icon hidden.
     */
    public NetworkState networkState = NetworkState.NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Published before super.onCreate, so anything that reads the holder during creation sees
        // this activity.
        CurrentActivityHolder.activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telvobex_base);
        /** Applying screen transitions */
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        addButtonMenu = (FloatingActionMenu) findViewById(R.id.menu);
        // A touch outside the open menu closes it.
        addButtonMenu.setClosedOnTouchOutside(true);

        // The bar is null when the theme provides none. The logo replaces the up arrow as the home
        // indicator.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.actionbar_logo);
        }

        tabLayout = (TabLayout) findViewById(R.id.vault_tab_layout);
        // Scrollable mode lets any number of configured pages fit at their natural width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.tab_activated_color));

        // onCreate already runs on the UI thread, so runOnUiThread runs the TabReloader at once,
        // before the next line. tabLayout and addButtonMenu must be assigned above it.
        runOnUiThread(new TabReloader(this));
        // Added here instead of in onResume, paired with the removal in onDestroy.
        VZAppContext.getInstance().getClient().getEventHub().addObserver(listRefreshObserver);
        // A tapped notification reaches this screen with its action kept, and opens the list.
        if (savedInstanceState == null && VZConfig.ACTION_LAUNCH_NOTIFICATION.equals(getIntent().getAction())) {
            // Skipped when the activity is recreated from saved state, so a configuration change
            // does not reopen the notification list.
            startActivity(new Intent(this, NotificationActivity.class));
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu call. Network state, search expansion and
     * notification count therefore show up by rebuilding the whole menu here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_telvobex_base, menu);

        MenuItem menuItem = menu.findItem(R.id.network_state);
        if (menuItem != null) {
            // NO_NETWORK and WIFI_ONLY each show the icon with their own drawable. NORMAL hides
            // it.
            if (networkState.equals(NetworkState.NO_NETWORK)) {
                menuItem.setVisible(true);
                menuItem.setIcon(R.drawable.no_network);
            } else if (networkState.equals(NetworkState.WIFI_ONLY)) {
                menuItem.setVisible(true);
                menuItem.setIcon(R.drawable.wifi_only);
            } else {
                menuItem.setVisible(false);
            }
        }

        searchMenuItem = menu.findItem(R.id.search);
        // Expanding search closes the add menu, sets the flag and redraws the menu so the
        // notification item hides. Collapsing clears the flag and redraws it back.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                hideAddButtonMenu();
                searchExpanded = true;
                invalidateOptionsMenu();
                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchExpanded = false;
                invalidateOptionsMenu();
                return true; // Return true to collapse action view
            }
        });

        // Each query change filters the list adapter of the selected tab's active inner fragment.
        // If there is no active fragment or adapter at that moment, the query does nothing.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                hideAddButtonMenu();
                AbstractVaultFragment abstractVaultFragment = getTabFragment(getSelectedTab()).getActiveFragment();
                if (abstractVaultFragment != null) {
                    VaultListAdapter adapterObj = abstractVaultFragment.getVaultRecyclerViewAdapter();
                    if (adapterObj != null) {
                        adapterObj.getFilter().filter(newText);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                hideAddButtonMenu();
                AbstractVaultFragment abstractVaultFragment = getTabFragment(getSelectedTab()).getActiveFragment();
                if (abstractVaultFragment != null) {
                    VaultListAdapter adapterObj = abstractVaultFragment.getVaultRecyclerViewAdapter();
                    if (adapterObj != null) {
                        adapterObj.getFilter().filter(query);
                    }
                    // Submitting also removes focus from the search field, but only when an active
                    // fragment exists.
                    searchView.clearFocus();
                }
                return true;
            }
        });

        MenuItem item = menu.findItem(R.id.action_notifications);
        if (item != null) {
            item.setVisible(!searchExpanded);
            View view = item.getActionView();
            if (view != null) {
                ImageButton imageButton = (ImageButton) view.findViewById(R.id.btn_notification);
                // A tap on the badge button reaches onClick, which opens NotificationActivity.
                if (imageButton != null)
                    imageButton.setOnClickListener(this);

                TextView textView = (TextView) view.findViewById(R.id.tv_notification_badge);
                if (textView != null) {
                    // For example, a count of 3 shows the text "3", and a count of 0 hides the
                    // badge.
                    if (notificationCount > 0) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.valueOf(notificationCount));
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the list-refresh observer added in onCreate. onPause has already removed the
        // other three.
        MiscHelpers.currentEventHub().deleteObserver(listRefreshObserver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Started for a result so that onActivityResult refreshes the current fragment when
        // settings returns REFRESH_CURRENT_FRAGMENT.
        if (id == R.id.action_settings) {
            hideAddButtonMenu();
            startActivityForResult(new Intent(this, SettingsActivity.class), VZSecurityConfig.VIEW_SETTINGS);
            return true;
        }

        // The icon explains itself only in WIFI_ONLY state. A tap in NO_NETWORK state falls
        // through to the superclass.
        if (id == R.id.network_state) {
            hideAddButtonMenu();
            if (networkState.equals(NetworkState.WIFI_ONLY)) {
                alertDialog = VZControlHelper.showOkDialog(this, getString(R.string.error_sorry_for_inconvenience),
                        getString(R.string.alert_message_wifi_only), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posted to the UI thread so it can be called from any thread. Collapsing fires
     * onMenuItemActionCollapse, which clears searchExpanded and redraws the menu.
     */
    @Override
    public void closeSearchActionItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (searchMenuItem != null) {
                    if (isSearchActionItemExpanded()) {
                        MenuItemCompat.collapseActionView(searchMenuItem);
                    }
                }
            }
        });
    }

    /**
     * Reports the flag kept by the expand listener, not a state read from the menu item.
     */
    @Override
    public boolean isSearchActionItemExpanded() {
        return searchExpanded;
    }


    /**
     * Icon states for the options menu. applyNetworkPolicy tests for no network before Wi-Fi only,
     * so NO_NETWORK wins when both apply.
     */
    public enum NetworkState {
        NO_NETWORK,
        WIFI_ONLY,
        NORMAL
    }

    /**
     * Like the other show and hide methods here, posts its view change to the UI thread so it can
     * be called from any thread.
     */
    @Override
    public void hideActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
        });
    }

    /**
     * Hides the whole floating menu with animation. hideAddButtonMenu, by contrast, only closes an
     * open menu and leaves the button visible.
     */
    @Override
    public void hideAddButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addButtonMenu.hideMenu(true);
            }
        });
    }

    @Override
    public void hideAddButtonMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (addButtonMenu.isOpened()) {
                    addButtonMenu.close(true);
                }
            }
        });
    }

    /**
     * showTabs reverses this by checking for GONE.
     */
    @Override
    public void hideTabs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Back goes to the selected tab's fragment, and the superclass back handling is not called.
     * The activity finishes with the right-slide animation only when no fragment is mapped to the
     * selected tab.
     */
    @Override
    public void onBackPressed() {
        AbstractBrowsableVaultFragment fragment = getTabFragment(getSelectedTab());
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            finish();
            // Called after finish to set the exit animation, the reverse of the left-slide used on
            // entry.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    /**
     * Only the notification badge button is handled. Clicks from any other view with this listener
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_notification) {
            hideAddButtonMenu();
            startActivity(new Intent(this, NotificationActivity.class));
        }
    }

    /*-------->Notification start-----------*/
    public void registerUserForNotificationService() {
        // The checkPlayServices path comes first. The ADM path runs only when both isKindleFire
        // and checkADMService pass. Otherwise nothing is registered, and only a log line records
        // it.
        if (VZUtilities.checkPlayServices(this)) {
            // Run on the thread-pool executor so it does not wait behind other AsyncTasks on the
            // default serial executor.
            new GcmRegistrationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (VZUtilities.isKindleFire() && VZUtilities.checkADMService()) {
            new AdmRegistrationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Log.i(VZConfig.APP_TAG,
                    "Device won't receive notifications !! As google play or/and ADM serive not found !!");
        }
    }

    /**
     * Applies the locale before super.onResume, using the selected locale or the product default
     * when none is selected.
     */
    @Override
    public void onResume() {
        VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
        if (versionedUIManageble != null) {
            LocaleManager manager = versionedUIManageble.getLocaleManager();
            if (manager != null) {
                manager.setLocale(manager.getSelectedLocale() != null ?
                        manager.getSelectedLocale() : manager.getProductDefault(), this);
            }
        }
        super.onResume();
        // Only a logged-in user is registered for notifications and gets a fresh badge count. Both
        // steps repeat on every resume.
        if (VZAppContext.getInstance().getClient().userDidLogin()) {
            registerUserForNotificationService();

            onNotificationCountChanged(VZAppContext.getInstance()
                    .getClient().getDBDataStore().getNotificationCount(VZNotification.STATUS.PENDING.ordinal()));
        }
        // notificationObserver uses MiscHelpers.currentEventHub(), while the other two use the
        // client's event hub. onPause removes each one from the hub it was added to, so all three
        // react only while the activity is in the foreground.
        MiscHelpers.currentEventHub().addObserver(notificationObserver);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(pagesReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().addObserver(actionbarReloadObserver);
    }

    @Override
    public void onPause() {
        MiscHelpers.currentEventHub().deleteObserver(notificationObserver);
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(pagesReloadObserver);
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(actionbarReloadObserver);
        super.onPause();
    }

    /**
     * Stores the count on the UI thread and redraws the menu, since onCreateOptionsMenu is the
     * only place that sets the badge text.
     */
    @Override
    public void onNotificationCountChanged(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notificationCount = count;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * Camera output location, taken from the launching intent in startActivityForResult. It is
     * used when a capture result returns without a content: URI, and deleted when the capture is
     * cancelled or fails.
     */
    public Uri captureUri;
    /**
     * Stream URI of the last share request. releaseFileObserver revokes its read permission.
     */
    public Uri sharedStreamUri;
    /**
     * Folder deleted recursively when the VIEW_PREVIEW_PICSEL request returns RESULT_OK and the
     * path is non-empty.
     */
    public String polarisFilePath;

    public void setPolarisFilePath(String polarisFilePath) {
        this.polarisFilePath = polarisFilePath;
    }

    /**
     * Prefills the name field from the source file. The original extension, if any, is re-attached,
     * so input "notes" with extension "pdf" uploads as "notes.pdf".
     */
    public void displayFileNameDialog(final Uri sourceFileUri, final int requestCode) {

        // fileName prefills the input field, and extension is kept to be re-attached after input.
        final String sourceFileName = VZFileUtils.getSourceFileName(getApplicationContext(),
                sourceFileUri);

        final String extension = VZFileUtils.getFileExtension(sourceFileName);

        final String fileName = VZFileUtils.getFileNameFromPath(sourceFileName);


        alertDialog = VZControlHelper.displayInputDialog(this, getString(R.string.file_name),
                null, getString(R.string.enter_name), fileName, new InputTextListener() {

                    @Override
                    public void onInputTextEntered(String inputText) {
                        // On an invalid name the listener returns before dismissing the dialog or
                        // uploading.
                        boolean result = VZUtilities.validateFileNameInput(TelvobexBaseActivity.this, inputText);
                        if (!result) {
                            return;
                        }

                        String completeFileName = VZStringUtils.isNullOrEmpty(extension) ? inputText
                                : MiscHelpers.newConcatBuilder(inputText, ".").append(extension).toString();

                        // Dismissed before uploadFile opens its progress dialog.
                        VZControlHelper.dismissAlertIfRunning(alertDialog);

                        uploadFile(sourceFileUri, completeFileName);
                    }

                    // Cancelling starts no upload.
                    @Override
                    public void onInputTextCancelled() {
                    }
                });
    }

    /**
     * Dispatches by request code: camera or gallery uploads, picsel preview outcomes, plain
     * preview and settings. Any other request code gets only the superclass handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE:
            case VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {

                    // A content: URI result is used directly as the source. Any other result,
                    // including a null intent, falls back to the captureUri recorded when the
                    // request was launched.
                    if (data != null && !VZStringUtils.isNullOrEmpty(data.getScheme()) && data.getScheme()
                            .equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
                        this.displayFileNameDialog(data.getData(), requestCode);
                    } else {

                        this.displayFileNameDialog(captureUri, requestCode);
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    // Cancelled and any other non-OK result both delete the capture file, so an
                    // unused capture leaves no file behind.
                    VZUtilities.deleteFileFromURI(this.captureUri);
                } else {
                    VZUtilities.deleteFileFromURI(this.captureUri);
                }

                break;
            case VZSecurityConfig.VIEW_PREVIEW_PICSEL:
                // Only RESULT_OK removes the working folder. The other result codes keep it and
                // are checked below.
                if (resultCode == RESULT_OK && !VZStringUtils.isNullOrEmpty(polarisFilePath)) {
                    VZFileUtils.deleteFolderRecursively(polarisFilePath);
                }

                // A modified file returns its metadata as METADATA and is passed to
                // mUploadCallback.onSuccess, which reuses the upload path to post a list refresh.
                // Without that extra, nothing is refreshed.
                if (resultCode == PicselConfig.RESULT_FILE_MODIFIED_REFRESH_REQUIRED) {

                    if (data != null && data.hasExtra("METADATA")) {
                        VZFile vzFile = data.getParcelableExtra("METADATA");
                        mUploadCallback.onSuccess(vzFile);
                    }
                } else if (resultCode == PicselConfig.RESULT_WIPE_OUT_TRIGGERED) {
                    //Wipe out from SOL
                    Log.i(VZConfig.APP_TAG, "Wipe out triggered from SOL ");
                    // Logs the user out with a USER_BLOCKED status and the blocked message.
                    VZUtilities.anyWhereLogout(TelvobexBaseActivity.this, new VZStatus(WipeOutNotificationType.USER_BLOCKED,
                            getString(R.string.error_blocked)), null);
                } else if (resultCode == PicselConfig.RESULT_UPDATE_TRIGGERED) {

                    Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");

                    // The app reloads only after the user confirms the restart dialog.
                    alertDialog = VZControlHelper.showOkDialog(this, getString(R.string.restart),
                            getString(R.string.app_update), getString(R.string.alert_message_version_update_restart_app), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    VZUtilities.reloadAppFromAnywhere(TelvobexBaseActivity.this, new VZStatus(
                                            AppReloadNotificationType.VERSION_UPDATE));
                                }
                            });
                }
                break;
            case VZSecurityConfig.VIEW_PREVIEW:
                // Preview and settings results both refresh the selected tab's fragment, and only
                // when they return REFRESH_CURRENT_FRAGMENT.
                if (resultCode == VZConfig.REFRESH_CURRENT_FRAGMENT) {
                    VZUtilities.refreshCurrentFragment(getTabFragment(getSelectedTab()));
                }
                break;
            case VZSecurityConfig.VIEW_SETTINGS:
                if (resultCode == VZConfig.REFRESH_CURRENT_FRAGMENT) {
                    VZUtilities.refreshCurrentFragment(getTabFragment(getSelectedTab()));
                }
                break;
        }
    }

    /**
     * The item and the preview mode travel in a Bundle nested under the METADATA extra, so the
     * receiver must read that bundle to reach METADATA and PREVIEW. The request is VIEW_PREVIEW,
     * so a REFRESH_CURRENT_FRAGMENT answer refreshes the list.
     */
    public void openFileInOtherActivity(VZListItem vzFile, int previewType) {
        Intent intent = new Intent(TelvobexBaseActivity.this, PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("METADATA", vzFile);
        bundle.putInt("PREVIEW", previewType);
        intent.putExtra("METADATA", bundle);
        startActivityForResult(intent, VZSecurityConfig.VIEW_PREVIEW);
    }

    /**
     * The info, workspace and link-share creation modes always go to PreviewActivity, while any
     * other mode picks a viewer by PicselConfig's file open type. A LinkShare opens only in
     * LINK_SHARE_INFO mode. Any other item type, or a LinkShare in another mode, does nothing.
     */
    @Override
    public void preview(T item, int openingMode) {
        if (item instanceof VZFile) {
            VZFile vzFile = (VZFile) item;
            if (openingMode == PreviewConfig.INFO
                    || openingMode == PreviewConfig.WORKSPACE
                    || openingMode == PreviewConfig.WORKSPACE_INFO
                    || openingMode == PreviewConfig.CREATE_LINK_SHARE) {
                openFileInOtherActivity(vzFile, openingMode);
            } else {
                switch (PicselConfig.getFileOpenType(vzFile)) {

                    case PicselConfig.DISPLAY_IN_PICSEL:
                        Log.e("open doc 3", "DISPLAY_IN_PICSEL");
                        // The decrypted file's path decides the route, matched as a substring of
                        // the full path. For example, /x/report.pdf contains ".pdf" and goes to
                        // PreviewActivity.
                        File file = new File(VZSecurityConfig.getDecryptedFilePath(this, vzFile));
                        if (file.toString().contains(".pdf")) {
                            openFileInOtherActivity(vzFile, PreviewConfig.PREVIEW);
                        } else {
                            try {
                                // Exposes the file through the app's FileProvider, whose authority
                                // is the package name plus ".fileprovider", so the external viewer
                                // receives a content URI instead of a file path.
                                Uri uri = FileProvider.getUriForFile(
                                        this, Objects.requireNonNull(getApplicationContext()).getPackageName() + ".fileprovider", file);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                                    // Word document
                                    intent.setDataAndType(uri, "application/msword");
                                } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                                    // Powerpoint file
                                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                } else if (file.toString().contains(".zip")) {
                                    // ZIP file
                                    intent.setDataAndType(uri, "application/zip");
                                } else if (file.toString().contains(".rar")) {
                                    // RAR file
                                    intent.setDataAndType(uri, "application/x-rar-compressed");
                                } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                                    // EXCEL file
                                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                                } else if (file.toString().contains(".txt")) {
                                    // Text file
                                    intent.setDataAndType(uri, "text/plain");
                                } else {
                                    // Other all file
                                    intent.setDataAndType(uri, "*/*");
                                }

                                // setFlags replaces any earlier flags with the read and write URI
                                // grants, and NEW_TASK is then added on top.
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Reached when no installed app handles the intent. The user sees
                                // a toast instead.
                                Toast.makeText(this, getString(R.string.error_app_not_found), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Web, image, audio and video types all open in PreviewActivity in PREVIEW
                    // mode. An open type that matches no case does nothing.
                    case PicselConfig.DISPLAY_IN_WEBVIEW:
                        Log.e("open doc 3", "DISPLAY_IN_WEBVIEW");
                        openFileInOtherActivity(vzFile, PreviewConfig.PREVIEW);
                        break;
                    case PicselConfig.DISPLAY_IN_IMAGEVIEW:
                        openFileInOtherActivity(vzFile, PreviewConfig.PREVIEW);
                        break;
                    case PicselConfig.DISPLAY_IN_AUDIOPLAYER:
                        openFileInOtherActivity(vzFile, PreviewConfig.PREVIEW);
                        break;
                    case PicselConfig.DISPLAY_IN_VIDEOPLAYER:
                        openFileInOtherActivity(vzFile, PreviewConfig.PREVIEW);
                        break;
                }
            }
        } else if (item instanceof LinkShare) {
            LinkShare linkShare = (LinkShare) item;
            if (openingMode == PreviewConfig.LINK_SHARE_INFO) {
                openFileInOtherActivity(linkShare, openingMode);
            }
        }
    }



    /**
     * Shows the bar only if it is hidden, and only when the theme provides one.
     */
    @Override
    public void showActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    if (!actionBar.isShowing()) {
                        actionBar.show();
                    }
                }
            }
        });
    }

    @Override
    public void showTabs() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tabLayout.getVisibility() == View.GONE) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reverses hideAddButton with an animated show. setAddButtonModel calls it before adding
     * buttons.
     */
    @Override
    public void showAddButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addButtonMenu.showMenu(true);
            }
        });
    }

    /**
     * Rebuilds the floating menu from the given models. Existing buttons are removed and one FAB
     * is added per model, with its size, icon, label, action tag and click listener. A null or
     * empty list hides the whole menu instead.
     */
    @Override
    public void setAddButtonModel(ArrayList<AddFABMenu> buttonModels) {
        if (buttonModels != null && buttonModels.size() > 0) {
            addButtonMenu.removeAllMenuButtons();
            showAddButton();
            for (AddFABMenu buttonModel : buttonModels) {
                FloatingActionButton fab = new FloatingActionButton(this);
                fab.setButtonSize(buttonModel.getAddButtonSize());
                fab.setImageResource(buttonModel.getAddButtonImageResource());
                fab.setLabelText(getString(buttonModel.getAddButtonLabelResource()));
                fab.setTag(buttonModel.getAddAction());
                fab.setOnClickListener(buttonModel.getAddActionListener());
                // The transparent normal colour leaves only the icon drawn. Pressed and ripple
                // states use app colour resources.
                fab.setColorNormal(ContextCompat.getColor(this, android.R.color.transparent));
                fab.setColorPressed(ContextCompat.getColor(this, R.color.color_secondary));
                fab.setColorRipple(ContextCompat.getColor(this, R.color.color_accent));
                addButtonMenu.addMenuButton(fab);

                // The label views the menu creates are found by their text and given the FAB's
                // action tag, so a label carries the same tag as its button.
                ArrayList<View> views = new ArrayList<>();
                addButtonMenu.findViewsWithText(views, fab.getLabelText(), View.FIND_VIEWS_WITH_TEXT);
                for (View view : views) {
                    view.setTag(buttonModel.getAddAction());
                }

                addButtonMenu.invalidate();
                Log.d(VZConfig.APP_TAG, MiscHelpers.newBuilder("Total menus : ").append(buttonModels.size()).toString());
            }
        } else {
            hideAddButton();
        }
    }


    /**
     * Starts the upload through VZUtilities with callbacks that forward to mUploadCallback, then
     * opens a finite progress dialog that the progress listener updates. Cancelling the dialog
     * cancels the task. An exception while starting goes to mUploadCallback.onFailure, so the user
     * gets the same toast as for a failed upload.
     */
    public void uploadFile(Uri uri, String fileName) {
        try {
            final VZAbstractSyncableCancellableTask task = VZUtilities.uploadFile(uri, fileName,
                    new AsyncCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            mUploadCallback.onSuccess(result);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            mUploadCallback.onFailure(e);
                        }
                    },
                    new OnProgressListener() {
                        @Override
                        public void onProgress(int progressPercentage, double totalWritten,
                                               double total) {
                            // progressDailog is assigned only after VZUtilities.uploadFile
                            // returns, so progress may arrive before it is set. The catch absorbs
                            // that case.
                            try {
                                progressDailog.setProgress(progressPercentage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    }, getTabFragment(getSelectedTab()));

            progressDailog = VZControlHelper.showFiniteProgressDialog(this,
                    this.getString(R.string.alert_syncing), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // task is final and assigned before this dialog exists, so the check
                            // only covers a null task returned by the helper.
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

        } catch (Exception e) {
            // Printed and then passed to the shared failure handler.
            e.printStackTrace();
            mUploadCallback.onFailure(e);
        }

    }


    /**
     * Returns null when no tab is selected: getSelectedTabPosition gives -1, and getTabAt returns
     * null for an out-of-range index.
     */
    public final TabLayout.Tab getSelectedTab() {
        int currentPosition = tabLayout.getSelectedTabPosition();
        return tabLayout.getTabAt(currentPosition);
    }

    /**
     * Revokes the read permission granted with the shared stream, then stops and forgets the
     * watcher for path. For a path with no watcher, only the revoke happens. A failed revoke is
     * logged and does not block the removal.
     */
    public final void releaseFileObserver(String path) {
        try {
            revokeUriPermission(sharedStreamUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            Log.d(VZConfig.APP_TAG, "Revoke Permission Exception for File activity share revoke permisson was" +
                    "n't completed.");
        }
        FileObserver removed = fileObservers.remove(path);
        if (removed != null) {
            removed.stopWatching();
        }
    }

    /**
     * Rebuilds the add menu from the selected tab's active inner fragment. If no fragment is
     * mapped or no fragment is active, the menu stays as it is.
     */
    public final void refreshActiveFragmentButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbstractBrowsableVaultFragment fragment = getTabFragment(getSelectedTab());
                if (fragment != null) {
                    AbstractVaultFragment activeFragment = fragment.getActiveFragment();
                    if (activeFragment != null) {
                        setAddButtonModel(activeFragment.getAddFABMenuActions());
                    }
                }
            }
        });
    }

    /**
     * Posts a full tab rebuild. On the UI thread it runs at once, and from other threads it is
     * queued.
     */
    public final void reloadTabs() {
        runOnUiThread(new TabReloader(this));
    }


    /**
     * Applies the inactive icon, tab name and deactivated colour from the fragment's TabConfig to
     * a view inflated from tab_layout, and returns the same view. The view must contain tab_icon
     * and tab_name.
     */
    @NonNull
    public final View deactivateTabView(View view, AbstractBrowsableVaultFragment fragment) {
        TabConfig config = fragment.getTabConfig();
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageResource(config.getTabDeactivedDrawableResource());
        TextView textView = (TextView) view.findViewById(R.id.tab_name);
        textView.setText(config.getTabNameResource());
        textView.setTextColor(ContextCompat.getColor(this, R.color.tab_deactivated_color));
        return view;
    }

    /**
     * Counterpart of deactivateTabView that uses the active drawable and the colour also used for
     * the tab indicator.
     */
    @NonNull
    public final View activateTabView(View view, AbstractBrowsableVaultFragment fragment) {
        TabConfig config = fragment.getTabConfig();
        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageResource(config.getTabActivedDrawableResource());
        TextView textView = (TextView) view.findViewById(R.id.tab_name);
        textView.setText(config.getTabNameResource());
        textView.setTextColor(ContextCompat.getColor(this, R.color.tab_activated_color));
        return view;
    }

    /**
     * Records what the result handlers will need, then launches. For capture requests that is the
     * output URI, and for share requests the shared stream and a watcher on its file. Every
     * request then goes to the superclass unchanged.
     */
    @Override
    public void startActivityForResult(final Intent intent, int requestCode) {
        if (requestCode == VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE || requestCode == VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE) {
            captureUri = null;

            try {
                // A direct camera intent carries EXTRA_OUTPUT. Missing extras throw, which leaves
                // captureUri null.
                captureUri = (Uri) intent.getExtras().get(android.provider.MediaStore.EXTRA_OUTPUT);
            } catch (Exception e) {
                captureUri = null;
            }

            if (captureUri == null) {
                try {
                    // A chooser carries camera intents in INITIAL_INTENTS. When several image- or
                    // video-capture intents are present, the last one's output URI wins.
                    Parcelable[] pa = intent.getParcelableArrayExtra("android.intent.extra.INITIAL_INTENTS");
                    if (pa != null) {
                        for (Parcelable p : pa) {
                            if (p instanceof Intent && ((Intent) p).getAction() != null
                                    && (((Intent) p).getAction().equalsIgnoreCase("android.media.action.IMAGE_CAPTURE")
                                    || ((Intent) p).getAction()
                                    .equalsIgnoreCase("android.media.action.VIDEO_CAPTURE"))) {
                                captureUri = (Uri) ((Intent) p).getExtras().get(android.provider.MediaStore.EXTRA_OUTPUT);
                            }

                        }
                    }
                } catch (Exception e) {
                    captureUri = null;
                }
            }

        } else if (requestCode == VZConfig.SHARE_ACTIVITY_REQUEST_CODE) {
            try {
                // EXTRA_STREAM holds the shared file's URI. If reading it throws, the previous
                // value stays.
                sharedStreamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String path = VZUtilities.getPathToWatch(sharedStreamUri);
            Log.d(VZConfig.APP_TAG, "File under observation [" + path + "]");

            // Watches all events on the path. When the listener reports the file deleted while not
            // accessed, the watcher releases itself through releaseFileObserver.
            SecureFileObserver observer = new SecureFileObserver(path, FileObserver.ALL_EVENTS);
            observer.setFileNoAccessListener(new SecureFileObserver.FileNoAccessListener() {
                @Override
                public void onFileDeleteWhenFileNotAccessed() {
                    releaseFileObserver(path);
                }
            });
            // Sharing the same path again replaces the old watcher and stops it, so each path
            // keeps one watcher.
            FileObserver previous = fileObservers.put(path, observer);
            if (previous != null) {
                previous.stopWatching();
            }
            // Started only after it is stored in the map, so its release callback can find it
            // there.
            observer.startWatching();

        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a tab with no entry, including a null tab.
     */
    public final AbstractBrowsableVaultFragment getTabFragment(TabLayout.Tab tab) {
        return tabFragments.get(tab);
    }

    /**
     * This and the other static helpers below only forward to the given activity's instance
     * method. TabSelectionListener uses this form.
     */
    public static AbstractBrowsableVaultFragment getTabFragment(TelvobexBaseActivity activity, TabLayout.Tab tab) {
        return activity.getTabFragment(tab);
    }

    public static TabLayout.Tab getSelectedTabOf(TelvobexBaseActivity activity) {
        return activity.getSelectedTab();
    }


    public static void reloadTabsOf(TelvobexBaseActivity activity) {
        activity.reloadTabs();
    }

    /**
     * Maps the policy manager's flags to networkState and redraws the menu so onCreateOptionsMenu
     * shows the matching icon. For example, with both flags true the result is NO_NETWORK and the
     * no_network drawable.
     */
    public final void applyNetworkPolicy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VZUIPolicyManager policyManager = VZUIPolicyManager.getInstance();
                if (policyManager.showNoNetworkButton()) {
                    networkState = NetworkState.NO_NETWORK;
                } else if (policyManager.showWifiOnlyButton()) {
                    networkState = NetworkState.WIFI_ONLY;
                } else {
                    networkState = NetworkState.NORMAL;
                }
                invalidateOptionsMenu();
            }
        });
    }

    public static void applyNetworkPolicyOf(TelvobexBaseActivity activity) {
        activity.applyNetworkPolicy();
    }

    public static void releaseFileObserverOf(TelvobexBaseActivity activity, String path) {
        activity.releaseFileObserver(path);
    }

    /**
     * Sends the ID only when both the client and its cloud service exist. Success keeps the ID
     * and enables the given receiver component, and failure is only logged.
     */
    public final void registerNotificationId(final String gcmRegistrationId, final Class<?> notificationReceiver) {
        Log.i(VZConfig.APP_TAG, "Sending notification id to vault backend service invoked!");
        if (VZAppContext.getInstance().getClient() != null && VZAppContext.getInstance().getClient().getCloudService() != null) {
            VZAppContext.getInstance().getClient().sendNotificationRegIdToVaultBackend(
                    gcmRegistrationId, new AsyncCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            Log.i(VZConfig.APP_TAG, "Sending notification id to vault backend service response received.");
                            // The ID is stored only after the backend has accepted it.
                            GcmRegistrationTask.storeRegId(gcmRegistrationId);
                            // Passing true enables the receiver component supplied by the caller.
                            VZUtilities.changeNotificationReceiverState(
                                    TelvobexBaseActivity.this, true, notificationReceiver);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            MiscHelpers.logError(exception,
                                    MiscHelpers.newBuilder("Sending notification id to vault backend service failure: "), VZConfig.APP_TAG);
                        }
                    }
            );
        }
    }

    public static void registerNotificationIdOf(TelvobexBaseActivity activity, String gcmRegistrationId,
                                                Class<?> notificationReceiver) {
        activity.registerNotificationId(gcmRegistrationId, notificationReceiver);
    }
}
