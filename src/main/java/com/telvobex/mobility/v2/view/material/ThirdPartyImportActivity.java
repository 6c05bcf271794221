/*
 * Takes a file shared from another app, checks storage permission and import policy, then shows
 * the file's details and uploads it to a chosen location. onCreate requests permission; initImport
 * runs at once if permission is already held, or later from onRequestPermissionsResult once it is
 * granted. initImport validates policy, reads the shared Uri and shows
 * ThirdPartyFileDetailFragment. Picking a location calls loadFragment, which stores the browsing
 * fragment in currentFragment, and the upload menu item passes fileUri, fileNameToUpload and
 * currentFragment to VZUtilities.uploadFile. setFragment puts every fragment on the back stack,
 * and onBackPressed pops until only the detail screen is left, then finishes.
 */
package com.telvobex.mobility.v2.view.material;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

import unnamed.CurrentActivityHolder;
import unnamed.ImportCompletionListener;
import unnamed.ImportProgressListener;
import unnamed.ImportUploadCallback;

/**
 * This class acts a controller for following functions:
 * 1. Display the details about the file received from 3rd party :where file details are shown like file name, file size, file location..
 * 2. It starts the upload through VZUtilities.uploadFile() with its callbacks, i.e. {@link ImportUploadCallback}
 * 3. It handles the back button event
 */
public class ThirdPartyImportActivity extends AbstractVaultActivity
        implements AbstractVaultFragment.AddButtonInteractionListener,
        AbstractVaultFragment.TabInteractionListener,
        ThirdPartyFileDetailFragment.ThirdPartyImportListener,
        AbstractVaultFragment.UploadButtonInteractionListener {

    /**
     * The name the upload is sent under. initImport first sets it to the shared file's source
     * name, and setFileNameToUploadWith can replace it.
     */
    public String fileNameToUpload;
    /**
     * Taken from EXTRA_STREAM of the launching intent; stays null when the intent has none.
     */
    public Uri fileUri;
    public FragmentManager fragmentManager;
    /**
     * Result of the policy checks in initImport. onBackPressed also uses it to decide whether the
     * upload item shows again.
     */
    public boolean canImport = false;
    /**
     * Read by onCreateOptionsMenu. Change it through showUploadButton, which rebuilds the menu.
     */
    public boolean uploadButtonVisible = false;
    /**
     * Holds the latest alert shown by this activity; each new alert replaces the reference, and
     * the finishing paths dismiss it.
     */
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    /**
     * The destination passed to uploadFile. Only loadFragment sets it, so it stays null until a
     * location is picked.
     */
    public AbstractBrowsableVaultFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CurrentActivityHolder.activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_add_from_third_party);
        fragmentManager = getFragmentManager();
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        getSupportActionBar();

        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.add_to_vault);

        }

        // Storage permission is required for importing
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Rationale path. Allow requests both storage permissions with the import request
                // code. Cancel closes the dialog and calls finishAffinity, which finishes this
                // activity together with the activities below it in the same task affinity.
                alertDialog = VZControlHelper.showOkCancelDialog(this, getString(R.string.allow), getString(R.string.cancel), getString(R.string.permission_required), getString(R.string.alert_message_storage_permission_for_import), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(ThirdPartyImportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finishAffinity();

                    }
                });

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD);
            }
        }else {
            // Permission is already held, so the import starts immediately. On the other paths
            // initImport waits for onRequestPermissionsResult.
            initImport();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the policy checks in a fixed order and stops at the first failure, showing an error
     * dialog whose OK button finishes the activity. For example, if uploads and third-party
     * opening are allowed, offline mode is off and Wi-Fi-only mode is on, the user sees
     * alert_message_wifi_only. When every check passes, the shared Uri is read, the upload name is
     * recorded, and the detail fragment is shown with the upload item enabled.
     */
    public final void initImport(){
        Intent intent = getIntent();

        // Check for enable import policy which uses Upload Policy
        if (!VZUIPolicyManager.getInstance().uploadAllowed()) {
            // Upload is refused here; Wi-Fi-only mode only selects which message explains why.
            if(VZUIPolicyManager.getInstance().isWifiOnlyMode()){
                showErrorAndExit(getString(R.string.error_no_permissions_to_upload_wifi_only_mode));
            } else {
                showErrorAndExit(getString(R.string.error_no_permissions_to_upload));
            }
            canImport = false;
        }
        // Check for import from third party settings
        else if (!VZUIPolicyManager.getInstance().openFromThirdPartyAllowed()) {
            showErrorAndExit(getString(R.string.error_no_permissions_to_import_files));
            canImport = false;
        }
        else if(VZUIPolicyManager.getInstance().offlineMode()){
            showErrorAndExit(getString(R.string.error_offline_mode));
            canImport = false;
        }
        else if(VZUIPolicyManager.getInstance().isWifiOnlyMode()){
            showErrorAndExit(getString(R.string.alert_message_wifi_only));
            canImport = false;
        } else {
            canImport = true;
        }

        if (canImport) {
            boolean fileFound = false;
            if (intent != null) {
                // An intent without an EXTRA_STREAM Uri leaves fileFound false and ends in the
                // unsupported-file error.
                fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                if(fileUri != null) {
                    //Set file name
                    setFileNameToUploadWith(VZFileUtils.getSourceFileName(getApplicationContext(), fileUri));
                    fileFound = true;
                }
            }

            if(fileFound) {
                fragmentManager = getFragmentManager();

                ThirdPartyFileDetailFragment thirdPartyFileDetailFragment = new ThirdPartyFileDetailFragment();
                Bundle args = new Bundle();
                // These keys match what ThirdPartyFileDetailFragment.onCreate reads. Name and size
                // are both looked up from the Uri here.
                args.putString("filename", VZFileUtils.getSourceFileName(getApplicationContext(), fileUri));
                args.putLong("filesize", VZFileUtils.getSourceFileSize(getApplicationContext(), fileUri));
                thirdPartyFileDetailFragment.setArguments(args);
                setFragment(thirdPartyFileDetailFragment);
                // canImport is true on this path, so the upload item becomes visible.
                showUploadButton(canImport);
            } else {
                showErrorAndExit(getString(R.string.error_file_unsupported));
            }
        }


    }

    /**
     * Dismisses the alert and the progress dialog before finish, so neither stays attached to a
     * finishing activity. Performs the same steps as dismissDialogsAndFinish.
     */
    public final void finishImport() {
        VZControlHelper.dismissAlertIfRunning(alertDialog);
        VZControlHelper.dismissDailogIfRunning(progressDialog);
        Log.d(VZConfig.APP_TAG, "Removing dialog before finishing");
        finish();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_thirdparty_import, menu);

        // findItem returns null if the inflated menu has no such item. The visibility is applied
        // again each time invalidateOptionsMenu rebuilds the menu.
        MenuItem uploadButton = menu.findItem(R.id.action_upload);
        if(uploadButton !=null) {
            uploadButton.setVisible(uploadButtonVisible);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() ==  R.id.action_upload) {
            // Builds the three upload callbacks around this activity and starts the upload into
            // currentFragment. The task that comes back is given to the cancel listener of the
            // progress dialog shown next.
            ImportUploadCallback callback = new ImportUploadCallback(this);
            ImportProgressListener progress = new ImportProgressListener(this);
            ImportCompletionListener completioncallback = new ImportCompletionListener(this);
            VZAbstractSyncableCancellableTask uploadTask = VZUtilities.uploadFile(fileUri, fileNameToUpload, callback, progress, completioncallback, currentFragment);
            ProgressCancelListener cancelListener = new ProgressCancelListener(this, uploadTask);
            showSyncDailog(cancelListener);
            return true;
        }
        else if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // setFragment puts even the first detail fragment on the back stack, so a count of 1 means
        // only the detail screen is left. Example: detail screen, then My Data, gives 2 entries;
        // back pops to the detail screen and restores the title. At 1 entry the activity finishes
        // instead.
        if(fragmentManager.getBackStackEntryCount() > 1){
            ActionBar actionBar = getSupportActionBar();

            if(actionBar!=null){
                actionBar.setTitle(R.string.add_to_vault);

            }
            fragmentManager.popBackStack();
            // Reapplies the upload item's visibility from canImport after returning to an earlier
            // screen.
            showUploadButton(canImport);
        } else {
            // Dismiss dialog box which might be running ,,, because app is exiting now ...
            VZControlHelper.dismissAlertIfRunning(alertDialog);
            VZControlHelper.dismissDailogIfRunning(progressDialog);
            Log.d(VZConfig.APP_TAG, "Removing dialog before finishing");
            finish();

            // Reverse slide, mirroring the entry animation set in onCreate.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Replaces whatever is in the content container and always adds the transaction to the back
     * stack. The slide animations are skipped while the stack is empty, so the first fragment
     * appears without one.
     */
    public void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if (!(getFragmentManager().getBackStackEntryCount() == 0)) {
            transaction.setCustomAnimations(
                    R.animator.slide_in_left, 0, 0,
                    R.animator.slide_out_right);
        }

        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * This and the add-button and tab callbacks that follow are required by the listener
     * interfaces; this activity ignores them all.
     */
    @Override
    public void hideAddButton() {
        // do nothing
    }

    @Override
    public void showAddButton() {
        // do nothing
    }

    @Override
    public void setAddButtonModel(ArrayList<AddFABMenu> addFABMenus) {
        // do nothing
    }


    @Override
    public void hideAddButtonMenu() {
        // do nothing
    }

    @Override
    public void showTabs() {
        // do nothing
    }

    @Override
    public void hideTabs() {
        // do nothing
    }

    @Override
    public void loadFragment(AbstractBrowsableVaultFragment abstractBrowsableVaultFragment) {
        // Recorded as the upload destination. The action bar title comes from the fragment's tab
        // config.
        currentFragment = abstractBrowsableVaultFragment;
        ActionBar actionBar = getSupportActionBar();

        if(actionBar!=null){
            actionBar.setTitle(currentFragment.getTabConfig().getTabNameResource());
        }
        setFragment(abstractBrowsableVaultFragment);
    }


    @Override
    public void setFileNameToUploadWith(String fileNameToUpload) {
        this.fileNameToUpload = fileNameToUpload;
    }

    @Override
    public void showUploadButton(boolean enable) {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again and apply the new flag.
        uploadButtonVisible = enable;
        invalidateOptionsMenu();
    }

    /**
     * The dialog's OK button finishes the activity through dismissDialogsAndFinish. The dialog is
     * stored in alertDialog so that path can dismiss it too.
     */
    public final void showErrorAndExit(String errorDescription){
        alertDialog = VZControlHelper.showOkDialog(ThirdPartyImportActivity.this, getString(R.string.error), errorDescription, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialogsAndFinish(ThirdPartyImportActivity.this);
            }
        });
    }

    /**
     * Takes the activity as a parameter so the dialog callback can call it. Closes both dialogs
     * before finishing.
     */
    public static void dismissDialogsAndFinish(ThirdPartyImportActivity activity){
        VZControlHelper.dismissAlertIfRunning(activity.alertDialog);
        VZControlHelper.dismissDailogIfRunning(activity.progressDialog);
        Log.d(VZConfig.APP_TAG, "Removing dialog before finishing");
        activity.finish();
    }

    /**
     * Any exception while showing the dialog is printed and swallowed, leaving progressDialog at
     * its previous value. The upload started in onOptionsItemSelected is not affected.
     */
    public void showSyncDailog(final DialogInterface.OnCancelListener listener) {
        try {
            progressDialog = VZControlHelper.showFiniteProgressDialog(ThirdPartyImportActivity.this, getString(R.string.alert_syncing), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // grantResults[0] is the result for WRITE_EXTERNAL_STORAGE, the first permission
            // requested. Any outcome other than a grant finishes the activity.
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(VZConfig.APP_TAG, "Permission granted for Import!!");
                    initImport();
                } else {
                   this.finish();
                }
                break;
            }
        }
    }
}
