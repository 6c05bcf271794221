/*
 * Activity that hosts the vault in a split screen: a drawer list picks either the main pane (the
 * vault holder) or a detail pane (profile, settings, notifications), and file or link-share
 * previews open in the detail pane. UIDetailInteractionController holds the item shown in the
 * detail pane. setDetailFragment stores it there, and onClick reads it back to pass option clicks
 * to the current vault fragment. A language observer is added to the event hub in onResume and
 * removed in onPause, and it shows its restart prompt on the UI thread. Activity results from
 * media uploads and the document viewer lead to a list refresh, a logout, or an app reload.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.client.event.LanguageChangeObserver;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

import unnamed.MiscHelpers;

public class VaultSplitScreen extends SplitScreen implements View.OnClickListener, AdapterView.OnItemClickListener, Previewable {

    public ListView drawerListView;
    public Dialog dialog;


    public VaultSplitScreen() {
        Date logoutTime = new Date();
    }

    /**
     * Stores the dialog in mProgressDailog so that onCreate and onDestroy can dismiss or cancel
     * it; if creating it fails, the error is printed and the field keeps its previous value.
     */
    public void showProgressDialog() {
        try {
            mProgressDailog = VZControlHelper.showProgressDialog(this, getString(R.string.alert_message_logout), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prompts for an app restart when a language change is announced
    public LanguageChangeObserver languageObserver = new LanguageChangeObserver() {
        @Override
        public void update(Observable observable, Object data) {
            class LanguageUpdateTask implements Runnable {
                private final Object value;

                private LanguageUpdateTask(Object value) {
                    this.value = value;
                }


                @Override
                public void run() {
                    // Only a VZStatus payload triggers the prompt, and any other data is ignored;
                    // the status's extra is cast to Locale, so a VZStatus carrying a non-Locale
                    // extra throws when the user presses OK.
                    if(value instanceof VZStatus){
                        Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");
                        mAlertDialog = VZControlHelper.showOkDialog(VaultSplitScreen.this, getString(R.string.restart), VaultSplitScreen.this.getString(R.string.language_update), VaultSplitScreen.this.getString(R.string.alert_message_language_update_restart_app), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();

                                if(versionedUIManageble != null){
                                    LocaleManager localeManager = versionedUIManageble.getLocaleManager();
                                    if(localeManager != null){
                                        // The locale is set before the reload so that the
                                        // restarted app comes up in the new language; if there is
                                        // no UI manager or locale manager, the app reloads without
                                        // changing the locale.
                                        localeManager.setLocale((Locale) ((VZStatus) value).getExtra(), VaultSplitScreen.this);
                                    }
                                }
                                dialog.dismiss();
                                VZUtilities.reloadAppFromAnywhere(VaultSplitScreen.this, (VZStatus) value);
                            }
                        });
                    }
                }
            }

            VaultSplitScreen.this.runOnUiThread(new LanguageUpdateTask(data));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // The layout's root view is cast straight to ListView, so the drawer layout must have a
        // ListView as its root.
        View vaultMenu = inflater.inflate(R.layout.vault_drawer_menu_layout, null);
        drawerListView = (ListView) vaultMenu;
        setDrawerContent(drawerListView);
        showAppLoadingProgress();
        // Stays null when no user is logged in or the lookup throws, and the drawer models are
        // then built with a null email.
        String userEmail = null;
        ArrayList<DrawerMenuModel> mDrawerList = new ArrayList<DrawerMenuModel>();
        String[] mList = getResources().getStringArray(R.array.array_navigation_drawer_contents);

        try {
            User logedInUser = VZAppContext.getInstance().getClient().getUser();
            if (logedInUser != null) {
                // Index 2 of the navigation array is the entry relabelled with the user's name; if
                // the array has fewer than three entries, the resulting exception is caught below
                // and only printed.
                mList[2] = logedInUser.getName();
                userEmail = logedInUser.getEmail();
            } else {
                mList[2] = "";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        int length = mList.length;
        for (int i = 0; i < length; i++) {
            DrawerItemFragmentTypeEnum drawerItem = DrawerItemFragmentTypeEnum
                    .fromNumericType(i);
            // Each label is read by the enum constant's ordinal rather than by i, so the array
            // order has to match the ordinals of the enum constants that fromNumericType returns.
            mDrawerList.add(new DrawerMenuModel(drawerItem,
                    mList[drawerItem.ordinal()], userEmail));
        }

        mDrawerListAdapter = new DrawerMenuAdapter(getApplicationContext());
        drawerListView.setAdapter(mDrawerListAdapter);
        drawerListView.setOnItemClickListener(this);
        // Registers this activity as the home-button listener so that onClick sees R.id.homeButton
        // and toggles the drawer.
        setHomeButtonListener(this);
        setSplitScreen(true);
        mDrawerListAdapter.addAll(mDrawerList);
        // The intent is handled only after the adapter has been filled, so that any drawer
        // selection it causes finds its items.
        handleIntent(getIntent());

        VZControlHelper.dismissDailogIfRunning(mProgressDailog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the detail-pane state held by UIDetailInteractionController so that a later
        // instance does not pick up this activity's panes or current item.
        UIDetailInteractionController.resetRightPanes();

        VZControlHelper.cancelDailogIfRunning(mProgressDailog);
        VZControlHelper.dismissAlertIfRunning(mAlertDialog);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so that no restart prompt is raised while the activity is
        // in the background; onResume adds the observer again.
        MiscHelpers.currentEventHub().deleteObserver(languageObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(VZConfig.APP_TAG, "Loading in current SplitScreen : " + getString(R.string.alert_loading));
        VZAppContext.getInstance().getClient().getEventHub().addObserver(languageObserver);
        // Crash logs are sent on each resume for which the logger reports a crash in the previous
        // run.
        if (VZApplication.getLogger().appDidCrashedLastTime(this)) {
            sendCrashLogs();
        }

    }

    @Override
    public void setDetailFragment(AbstractFragment fragment, VZListItem item, DetailActionBar action, DrawerLayout.MenuState state) {
        super.setDetailFragment(fragment, item, action, state);
        // A null item leaves the previously stored item in place, so onClick can still act on it.
        if (item != null) {
            UIDetailInteractionController.setCurrentVZListItem(item);
        }

        // Only MORE action bars have the popup button, and it is wired to this activity's onClick;
        // a SIMPLE or SINGLE_BTN bar gets no listener here.
        if(action.getDetailActionBarType()== DetailActionBar.DetailActionBarType.MORE){
            ImageView buttonOption = (ImageView)getDetailCustomActionBar().findViewById(R.id.imgOpenPopup);
            buttonOption.setOnClickListener(VaultSplitScreen.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before anything else so that option clicks can be sent to the file currently shown
        // in the detail pane.
        VZListItem currentRightPanelItem = UIDetailInteractionController.getCurrentVZListItem();

        VaultFragmentHolder container = null;
        AbstractVaultFragment currentFragment = null;

        AbstractFragment f = getCurrentMainFragment();
        if (f instanceof VaultFragmentHolder) {
            container = (VaultFragmentHolder) f;
            currentFragment = container.getCurrentFragment();
            // Search is hidden on every click while the main pane is the vault holder, whichever
            // view was clicked.
            container.hideSearch();
        }

        if(v.getId()== R.id.homeButton){
            toggleDrawerMenu();
        }

        // Any open dialog (for example the options popup) is closed before the click is acted on,
        // so a chosen option also closes the popup.
        VZControlHelper.dismissDialogIfRunning(dialog);


        if (currentRightPanelItem != null) {
            if (currentRightPanelItem instanceof VZFile) {
                VZFile item = (VZFile) currentRightPanelItem;
                // The popup button itself only opens the options, so it is not forwarded; other
                // option views go to the current file fragment together with the VZFile in the
                // detail pane.
                if (v.getId() != R.id.imgOpenPopup) {
                    if (currentFragment instanceof AbstractVZFileFragment) {
                        ((AbstractVZFileFragment) currentFragment).handleOptionClick(v, item);
                    }
                }
            }
        }
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AbstractFragment) {
            // Each attached AbstractFragment supplies its own action bar view, so the fragment
            // attached most recently decides the action bar.
            setActionBar(((AbstractFragment) fragment).getActionBarView());
        }
    }

    @Override
    public void selectDrawerItem(int position) {
        try {
            // The vault is the only entry shown in the main pane, and every other drawer entry
            // opens in the detail pane with a simple titled bar.
            if (position == DrawerItemFragmentTypeEnum.VAULT.ordinal()) {
                // We will not change its position when it has already been shown
                toggleDrawerMenu();
                // A new vault holder is created only when the main pane is showing something else;
                // picking the vault again just refreshes it, which keeps its current folder
                // position.
                if (!(getCurrentMainFragment() instanceof VaultFragmentHolder)) {
                    AbstractFragment fragment = mDrawerListAdapter.getItem(position).getTelvobexFragment();
                    setMainFragment(fragment);
                } else {
                    VZUtilities.refreshCurrentFragment(getCurrentMainFragment());
                }
            } else {
                AbstractFragment fragment = mDrawerListAdapter.getItem(position).getTelvobexFragment();
                // Used for any entry that is not profile, settings or notifications, so those
                // entries get the empty title.
                String title = getResources().getString(R.string.empty);

                if (position == DrawerItemFragmentTypeEnum.PROFILE.ordinal()) {
                    title = getResources().getString(R.string.profile);
                } else if (position == DrawerItemFragmentTypeEnum.SETTINGS.ordinal()) {
                    title = getResources().getString(R.string.settings);
                } else if (position == DrawerItemFragmentTypeEnum.NOTIFICATION.ordinal()) {
                    title = getResources().getString(R.string.notifications);
                }

                setDetailFragment(fragment, new DetailActionBar(title, DetailActionBar.DetailActionBarType.SIMPLE), DrawerLayout.MenuState.SHOWN);
            }

            // The highlight moves only after the fragment change has succeeded, because an
            // exception above jumps to the catch and leaves the previous selection marked.
            mDrawerListAdapter.setSelection(position);
            mDrawerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(VZConfig.APP_TAG, e.getMessage());
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE || requestCode == VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A picker returns a content-scheme Uri, which is used as it is; any other result,
                // including null data, falls back to mCamURI, where the capture was stored before
                // the request.
                if (data != null && !VZStringUtils.isNullOrEmpty(data.getScheme())
                        && data.getScheme().equalsIgnoreCase("content")) {
                    displayFileNameDialog(data.getData(),
                            requestCode);
                } else
                    displayFileNameDialog(mCamURI, requestCode);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Any result other than OK deletes the file at mCamURI, so a cancelled or failed
                // capture leaves no orphan file behind.
                VZUtilities.deleteFileFromURI(mCamURI);
            } else {
                VZUtilities.deleteFileFromURI(mCamURI);
            }
        } else if (requestCode == VZSecurityConfig.VIEW_PREVIEW_PICSEL) {
            if (resultCode == PicselConfig.RESULT_FILE_MODIFIED_REFRESH_REQUIRED) {
                // The viewer reports a modified file through the METADATA extra; it is merged into
                // the current list as a CREATE_FILE event, and without that extra nothing is
                // refreshed.
                if (data != null && data.hasExtra("METADATA")) {
                    VZFile file = data.getParcelableExtra("METADATA");
                    ListRefreshEvent listRefreshEvent = new ListRefreshEvent(null, file, PopUpMenuAction.POPUP_ACTIONS.CREATE_FILE);
                    VZUtilities.refreshCurrentFragmentList(getCurrentMainFragment(), listRefreshEvent);
                }
            } else if (resultCode == PicselConfig.RESULT_WIPE_OUT_TRIGGERED) {
                Log.i(VZConfig.APP_TAG, "Wipe out triggered from SOL ");
                // The viewer asked for a wipe-out, so the user is logged out from here with a
                // USER_BLOCKED status and the blocked-user message.
                VZUtilities.anyWhereLogout(this, new VZStatus(WipeOutNotificationType.USER_BLOCKED, getString(R.string.error_blocked)), null);
            } else if (resultCode == PicselConfig.RESULT_UPDATE_TRIGGERED) {
                Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");
                // Same restart prompt as the language observer, but for a version update;
                // reloading only happens after the user presses OK.
                mAlertDialog = VZControlHelper.showOkDialog(this, getString(R.string.restart), getString(R.string.app_update), getString(R.string.alert_message_version_update_restart_app), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        VZUtilities.reloadAppFromAnywhere(VaultSplitScreen.this, new VZStatus(AppReloadNotificationType.VERSION_UPDATE));
                    }
                });
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectDrawerItem(position);
    }

    @Override
    public void preview(VZFile file, Predicate predicate, int previewId) {
        // These ids are detail-pane views that skip both the predicate check and the file-type
        // check, so they open even for files that cannot be previewed.
        if (previewId == PreviewConfig.INFO || previewId == PreviewConfig.WORKSPACE || previewId == PreviewConfig.WORKSPACE_INFO || previewId == PreviewConfig.CREATE_LINK_SHARE) {
            showInDetailsPan(file, previewId);
        } else if (predicate.showPreview(file)) {
            // Each recognised open type is shown in the detail pane with the PREVIEW id; only an
            // unknown type gives the format-error toast, and a file rejected by the predicate
            // gives no feedback at all.
            int mFileType = PicselConfig.getFileOpenType(file);
            switch (mFileType) {
                case PicselConfig.DISPLAY_IN_PICSEL: {
                    Log.e("open doc 2", "DISPLAY_IN_PICSEL");

                    showInDetailsPan(file, PreviewConfig.PREVIEW);
                    break;
                }
                case PicselConfig.DISPLAY_IN_WEBVIEW: {
                    Log.e("open doc 2", "DISPLAY_IN_WEBVIEW");
                    showInDetailsPan(file, PreviewConfig.PREVIEW);
                    break;
                }
                case PicselConfig.DISPLAY_IN_IMAGEVIEW: {
                    showInDetailsPan(file, PreviewConfig.PREVIEW);
                    break;
                }
                case PicselConfig.DISPLAY_IN_AUDIOPLAYER: {
                    showInDetailsPan(file, PreviewConfig.PREVIEW);
                    break;
                }
                case PicselConfig.DISPLAY_IN_VIDEOPLAYER: {
                    showInDetailsPan(file, PreviewConfig.PREVIEW);
                    break;
                }

                default:
                    Toast.makeText(this, getResources().getString(R.string.error_cannot_open_file_format), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    @Override
    public void preview(VZListItem item, Predicate predicate, int previewId) {
        // For general list items, only the link-share info id is handled, and any other id is
        // ignored.
        if (previewId == PreviewConfig.LINK_SHARE_INFO) {
            showInDetailsPan(item, previewId);
        }

    }

    public void showInDetailsPan(VZListItem item, int previewId) {

        if (VZAppContext.getInstance().getVersionedUIManager() != null) {
            if (previewId != PreviewConfig.INFO && previewId != PreviewConfig.WORKSPACE) {
            }
        }
        Bundle args = new Bundle();
        args.putParcelable("METADATA", item);
        args.putInt("PREVIEW", previewId);
        String title = null;
        DetailActionBar detailActionBar = null;
        // The title is the file's alias, falling back to the filename when the alias is null or
        // empty; for example, an empty alias on "report.pdf" gives the title "report.pdf".
        if (item instanceof VZFile) {
            VZFile file = (VZFile) item;
            if(previewId == PreviewConfig.WORKSPACE) {
                title = file.getAliasName();
                if (VZStringUtils.isNullOrEmpty(title)) {
                    title = file.getFilename();
                }
                // The workspace view gets a single-button bar, so setDetailFragment does not wire
                // the popup button for it.
                detailActionBar = new DetailActionBar(title, DetailActionBar.DetailActionBarType.SINGLE_BTN);

            } else if (previewId == PreviewConfig.WORKSPACE_INFO ){
                title = file.getAliasName();
                if (VZStringUtils.isNullOrEmpty(title)) {
                    title = file.getFilename();
                }
                // For a root folder or collaboration root, a non-empty workspace name replaces the
                // alias or filename as the title.
                if(file.isRootDir() || file.isCollaborationRoot()){
                    Workspace workspace = file.getWorkspace();
                    if(workspace != null && ! VZStringUtils.isNullOrEmpty(workspace.getWorkspaceName())){
                        title = workspace.getWorkspaceName();
                    }
                }
                detailActionBar = new DetailActionBar(title, DetailActionBar.DetailActionBarType.MORE);
            }
            else {
                title = file.getAliasName();
                if (VZStringUtils.isNullOrEmpty(title)) {
                    title = file.getFilename();
                }
                detailActionBar = new DetailActionBar(title, DetailActionBar.DetailActionBarType.MORE);
            }
        } else if (item instanceof LinkShare) {
            LinkShare linkShare = (LinkShare) item;
            // Link shares get a SIMPLE bar titled with the share name, so no options popup is
            // attached.
            detailActionBar = new DetailActionBar(linkShare.getShareName(), DetailActionBar.DetailActionBarType.SIMPLE);
        }
        // The detail pane is opened with the drawer menu hidden, and setDetailFragment stores the
        // item for later option clicks.
        setDetailFragment(null,item, detailActionBar, DrawerLayout.MenuState.HIDDEN);
    }
}
