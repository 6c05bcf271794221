/*
 * Runs the vault's main screen. It builds a navigation drawer whose labels come from a string
 * array, with the signed-in user's name and email added, and switches the main fragment only after
 * the drawer has closed on a tap. Preview requests go either to PreviewActivity or, for some
 * documents, to an outside app through a FileProvider URI. onActivityResult handles results from
 * image and video uploads, PreviewActivity and the document viewer by asking for a file name,
 * refreshing lists, logging out or offering a restart. A language observer is attached in onResume
 * and removed in onPause, so locale changes prompt a restart only while the screen is in the
 * foreground.
 */
package com.telvobex.mobility.v2.view;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.client.event.LanguageChangeObserver;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;
import com.telvobex.mobility.v2.view.vault.PreviewActivity;
import com.telvobex.mobility.v2.view.vault.PreviewConfig;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Observable;

import unnamed.MiscHelpers;

/**
 * This implementation of Single screen class acts as Vault screen in our app.
 * It contains the complete vault screen.
 */

public class VaultSingleScreen extends SingleScreen implements View.OnClickListener, AdapterView.OnItemClickListener, Previewable {

    /**
     * Drawer row last tapped; onMenuHidden reads it after the drawer finishes closing.
     */
    public int selectedDrawerPosition = 0;
    public ListView drawerMenuList;
    /**
     * Set by onItemClick and cleared in onMenuHidden, so a tap switches fragments once; closing
     * the drawer without a tap does nothing.
     */
    public boolean pendingDrawerSelection = false;
    public LanguageChangeObserver languageObserver = new LanguageChangeObserver() {

        public void update(final Observable observable, final Object arg) {

            // Observable calls update on whichever thread notified, so the dialog work is posted
            // to the UI thread.
            runOnUiThread(new Runnable() {

                public void run() {
                    // Only a VZStatus argument is acted on, because its extra carries the new
                    // Locale; any other argument is ignored.
                    if (arg instanceof VZStatus) {

                        Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");

                        // Kept in mAlertDialog so onDestroy can dismiss it if it is still showing.
                        mAlertDialog = VZControlHelper.showOkDialog(VaultSingleScreen.this, getString(R.string.restart), getString(R.string.language_update),
                                getString(R.string.alert_message_language_update_restart_app), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        final VersionedUIManageble versionedManager = VZAppContext.getInstance().getVersionedUIManager();
                                        // Without a versioned UI manager the locale is not stored,
                                        // but the app still reloads below.
                                        if (versionedManager != null) {
                                            versionedManager.getLocaleManager().setLocale((Locale) ((VZStatus) arg).getExtra(), VaultSingleScreen.this);
                                        }
                                        dialogInterface.dismiss();
                                        // The reload receives the same status object that carried
                                        // the locale.
                                        VZUtilities.reloadAppFromAnywhere(VaultSingleScreen.this, (VZStatus) arg);
                                    }
                                });

                    }
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE || requestCode == VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A result with a content scheme names the picked item through getData; any other
                // result, including a null intent, falls back to mCamURI.
                if (data != null && !VZStringUtils.isNullOrEmpty(data.getScheme()) && data.getScheme().equalsIgnoreCase("content")) {
                    displayFileNameDialog(data.getData(), requestCode);
                } else {
                    displayFileNameDialog(mCamURI, requestCode);
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled or failed upload deletes the file at mCamURI before doing anything
                // else with it.
                VZUtilities.deleteFileFromURI(mCamURI);
            } else {
                VZUtilities.deleteFileFromURI(mCamURI);
            }
        } else if (requestCode == VZSecurityConfig.VIEW_PREVIEW) {
            // Only REFRESH_CURRENT_FRAGMENT reloads the visible fragment; other result codes from
            // PreviewActivity are ignored.
            if (resultCode == VZConfig.REFRESH_CURRENT_FRAGMENT) {
                AbstractFragment currentFragment = getCurrentMainFragment();
                VZUtilities.refreshCurrentFragment(currentFragment);
            }
        } else if (requestCode == VZSecurityConfig.VIEW_PREVIEW_PICSEL) {
            if (resultCode == PicselConfig.RESULT_FILE_MODIFIED_REFRESH_REQUIRED) {//File Edited
                // The edited file's metadata arrives under METADATA and is added to the current
                // list as a CREATE_FILE event; without the extra nothing is refreshed.
                if (data != null && data.hasExtra("METADATA")) {
                    VZFile vzFile = (VZFile) data.getParcelableExtra("METADATA");
                    ListRefreshEvent listRefreshEvent = new ListRefreshEvent(null, vzFile, PopUpMenuAction.POPUP_ACTIONS.CREATE_FILE);
                    VZUtilities.refreshCurrentFragmentList(getCurrentMainFragment(), listRefreshEvent);
                }
            } else if (resultCode == PicselConfig.RESULT_WIPE_OUT_TRIGGERED) {//Wipe Out triggered
                Log.i(VZConfig.APP_TAG, "Wipe out triggered from SOL ");

                // A wipe-out from the viewer logs the user out with the blocked-user status and
                // message.
                VZUtilities.anyWhereLogout(this, new VZStatus(WipeOutNotificationType.USER_BLOCKED, getString(R.string.error_blocked)), null);
            } else if (resultCode == PicselConfig.RESULT_UPDATE_TRIGGERED) { // App Reload event
                Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");

                // Same restart flow as the language observer, but with a version-update status and
                // no locale change.
                mAlertDialog = VZControlHelper.showOkDialog(this, getString(R.string.restart), getString(R.string.app_update),
                        getString(R.string.alert_message_version_update_restart_app), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {

                                dialogInterface.dismiss();
                                VZUtilities.reloadAppFromAnywhere(VaultSingleScreen.this, new VZStatus(AppReloadNotificationType.VERSION_UPDATE));
                            }
                        });
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each attached AbstractFragment supplies its own action bar view; other fragment types
        // leave the action bar unchanged.
        if (fragment instanceof AbstractFragment)
            setActionBar(((AbstractFragment) fragment).getActionBarView());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.homeButton) {
            toggleDrawerMenu();
        }
        // Any click delivered here, not only the home button, hides the vault search box when the
        // vault holder is the main fragment.
        AbstractFragment currentFragment = getCurrentMainFragment();
        if (currentFragment instanceof VaultFragmentHolder) {
            ((VaultFragmentHolder) currentFragment).hideSearch();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; setDrawerContent places it in the drawer.
        drawerMenuList = (ListView) inflater.inflate(R.layout.vault_drawer_menu_layout, null);
        setDrawerContent(drawerMenuList);
        // The progress indicator stays up until the delayed runnable below dismisses it.
        showAppLoadingProgress();
        final ArrayList<DrawerMenuModel> drawerMenuItems = new ArrayList<DrawerMenuModel>();
        // Index 2 of this array is replaced by the user's name, so the array needs at least three
        // entries or the assignment throws.
        final String[] drawerItems = getResources().getStringArray(R.array.array_navigation_drawer_contents);
        String userEmail = null;
        try {

            final User user = VZAppContext.getInstance().getClient().getUser();
            if (user != null) {
                drawerItems[2] = user.getName();
                userEmail = user.getEmail();
            } else
                drawerItems[2] = "";
        } catch (Exception e) {
            // If reading the user fails, the exception is only printed, entry 2 keeps its resource
            // text and userEmail stays null.
            e.printStackTrace();
        }
        DrawerItemFragmentTypeEnum drawerItemEnum;
        // Each label is read by the returned enum's ordinal rather than by itemIdx, so labels line
        // up only if fromNumericType maps each index to the constant with that ordinal.
        for (int itemIdx = 0, numItems = drawerItems.length; itemIdx < numItems; itemIdx++) {
            drawerItemEnum = DrawerItemFragmentTypeEnum.fromNumericType(itemIdx);
            drawerMenuItems.add(new DrawerMenuModel(drawerItemEnum, drawerItems[drawerItemEnum.ordinal()], userEmail));
        }
        mDrawerListAdapter = new DrawerMenuAdapter(getApplicationContext());
        drawerMenuList.setAdapter(mDrawerListAdapter);
        drawerMenuList.setOnItemClickListener(this);
        setHomeButtonListener(this);
        // Filling the adapter, handling the launch intent and closing the progress run 300 ms
        // later on mHandler; until then the drawer list is empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerListAdapter.addAll(drawerMenuItems);

                handleIntent(getIntent());

                VZControlHelper.dismissDailogIfRunning(mProgressDailog);
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any progress or alert dialog still open when the activity is destroyed.
        VZControlHelper.cancelDailogIfRunning(mProgressDailog);
        VZControlHelper.dismissAlertIfRunning(mAlertDialog);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice and starts closing the drawer; the fragment switch waits for
        // onMenuHidden.
        selectedDrawerPosition = position;
        pendingDrawerSelection = true;
        toggleDrawerMenu();
    }

    @Override
    public void onMenuHidden() {
        super.onMenuHidden();
        if (pendingDrawerSelection) {
            pendingDrawerSelection = false;
            selectDrawerItem(selectedDrawerPosition);
        }
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no language dialog is raised while the screen is paused.
        MiscHelpers.currentEventHub().deleteObserver(languageObserver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MiscHelpers.currentEventHub().addObserver(languageObserver);
        // If the logger recorded a crash on the previous run, the crash logs are sent on each
        // resume.
        if (VZApplication.getLogger().appDidCrashedLastTime(this)) {
            sendCrashLogs();
        }
    }

    /**
     * Metadata and preview type are wrapped in a Bundle under the METADATA key; the result comes
     * back to onActivityResult with VIEW_PREVIEW.
     */
    public void openFileInOtherActivity(VZListItem metaData, int previewType) {
        Intent intent = new Intent(this, PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("METADATA", metaData);
        bundle.putInt("PREVIEW", previewType);
        intent.putExtra("METADATA", bundle);
        startActivityForResult(intent, VZSecurityConfig.VIEW_PREVIEW);
    }

    @Override
    public void preview(VZFile metaDataList, Predicate predicate, int previewType) {

        // Info, workspace, workspace-info and create-link-share types skip the predicate and
        // always open PreviewActivity.
        if (previewType == PreviewConfig.INFO || previewType == PreviewConfig.WORKSPACE || previewType == PreviewConfig.WORKSPACE_INFO || previewType == PreviewConfig.CREATE_LINK_SHARE)
            openFileInOtherActivity(metaDataList, previewType);
        else if (predicate.showPreview(metaDataList)) {
            // The type picks the viewer; a type not listed in the switch opens nothing.
            int type = PicselConfig.getFileOpenType(metaDataList);
            switch (type) {
                case PicselConfig.DISPLAY_IN_PICSEL:
                    Log.e("open doc 1", "DISPLAY_IN_PICSEL");
                    File file = new File(VZSecurityConfig.getDecryptedFilePath(this, metaDataList));
                    // A decrypted path containing ".pdf" anywhere goes to the in-app preview; any
                    // other path is handed to an outside app.
                    if (!file.toString().contains(".pdf")) {
                        try {
                            // The authority is the package name plus ".fileprovider" and must
                            // match a provider the app declares, or getUriForFile throws.
                            Uri path = FileProvider.getUriForFile(this, Objects.requireNonNull(getApplicationContext()).getPackageName() + ".fileprovider", file);
                            Intent intent = new Intent(Intent.ACTION_VIEW);

                            // Pick the mime type by comparing the file name with known extensions,
                            // so Android knows what application to use to open the file
                            if (file.toString().contains(".doc") || file.toString().contains(".docx")) {
                                // Word document
                                intent.setDataAndType(path, "application/msword");
                            } else if (file.toString().contains(".ppt") || file.toString().contains(".pptx")) {
                                // Powerpoint file
                                intent.setDataAndType(path, "application/vnd.ms-powerpoint");
                            } else if (file.toString().contains(".xls") || file.toString().contains(".xlsx")) {
                                // Excel file
                                intent.setDataAndType(path, "application/vnd.ms-excel");
                            } else if (file.toString().contains(".txt")) {
                                // Text file
                                intent.setDataAndType(path, "text/plain");
                            } else {
                                intent.setDataAndType(path, "*/*");
                            }

                            // setFlags replaces all flags, so it must come before addFlags; in the
                            // reverse order NEW_TASK would be lost.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles the intent, so a short toast is shown
                            // instead.
                            Toast.makeText(this, getString(R.string.error_app_not_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // PDFs open in PreviewActivity in plain preview mode.
                        openFileInOtherActivity(metaDataList, PreviewConfig.PREVIEW);
                    }
                    break;

                case PicselConfig.DISPLAY_IN_WEBVIEW:
                    Log.e("open doc 1", "DISPLAY_IN_WEBVIEW");
                    openFileInOtherActivity(metaDataList, PreviewConfig.PREVIEW);
                    break;

                case PicselConfig.DISPLAY_IN_IMAGEVIEW:

                    openFileInOtherActivity(metaDataList, PreviewConfig.PREVIEW);

                    break;

                case PicselConfig.DISPLAY_IN_AUDIOPLAYER:

                    openFileInOtherActivity(metaDataList, PreviewConfig.PREVIEW);

                    break;

                case PicselConfig.DISPLAY_IN_VIDEOPLAYER:

                    openFileInOtherActivity(metaDataList, PreviewConfig.PREVIEW);

                    break;
            }
        }
    }

    @Override
    public void selectDrawerItem(int position) {
        try {
            DrawerMenuModel sel = mDrawerListAdapter.getItem(position);
            AbstractFragment f = sel.getTelvobexFragment();
            if (position == DrawerItemFragmentTypeEnum.VAULT.ordinal()) {
                // Picking the vault row while the vault holder is already shown returns early,
                // leaving fragment and highlighted row unchanged.
                if (getCurrentMainFragment() instanceof VaultFragmentHolder) {     // If current view is already VAULT, then no need for changing view. Just return
                    return;
                }
            }
            // Any other choice swaps the main fragment, moves the highlight to this row and
            // redraws the list.
            setMainFragment(f);
            mDrawerListAdapter.setSelection(position);

            // adapter refresh
            mDrawerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception here, such as a position outside the adapter, is only logged, and the
            // screen stays as it was.
            Log.e(VZConfig.APP_TAG, e.getMessage());
        }
    }

    @Override
    public void preview(VZListItem metaDataList, Predicate predicate, int previewType) {
        // This overload for list items acts only on LINK_SHARE_INFO; every other preview type is
        // ignored.
        if (previewType == PreviewConfig.LINK_SHARE_INFO) {
            openFileInOtherActivity(metaDataList, previewType);
        }
    }
}
