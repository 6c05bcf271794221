/*
 * Receives a file shared from another app through the intent's EXTRA_STREAM and uploads it to a
 * location the user picks. onCreate first makes sure storage permission is granted. initFromIntent
 * then runs, either directly from onCreate or from onRequestPermissionsResult. It checks the
 * upload policies and, when they pass and a file URI is present, sets up the fragment manager and
 * pushes ThirdPartyFileDetailFragment; that fragment pushes vault fragments through setFragment,
 * and backStackListener keeps currentFragment and the action bar in step with the top of the
 * stack. The upload button sends fileUri and fileNameToUpload to VZUtilities.uploadFile under a
 * progress dialog.
 */
package com.telvobex.mobility.v2.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManager.BackStackEntry;
import androidx.fragment.app.FragmentManager.OnBackStackChangedListener;
import androidx.fragment.app.FragmentTransaction;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.view.VersionedUIManageble;

import unnamed.MiscHelpers;
import unnamed.UploadErrorCallback;
import unnamed.UploadProgressCallback;
import unnamed.UploadSuccessCallback;

public class ThirdPartyAddActivity extends AbstractActivity implements
		OnClickListener {
	public FrameLayout contentFrame;
	public TextView actionBarTitle;
	public ImageButton cancelButton;
	public Button uploadButton;
	/**
	 * Assigned only in initFromIntent when a file URI is found, so setFragment, the cancel branch
	 * of onClick and onPause depend on that having happened first.
	 */
	public FragmentManager fragmentManager;
	/**
	 * The fragment shown in contentFrame; setFragment sets it before the transaction runs, while
	 * backStackListener and the cancel branch re-read it from contentFrame after the stack
	 * changes.
	 */
	public AbstractFragment currentFragment = null;
	/**
	 * Name handed to uploadFile; it starts as the source URI's name from initFromIntent and can be
	 * replaced through setFileNameToUploadWith before upload.
	 */
	public String fileNameToUpload;

	public Uri fileUri;
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;
	/**
	 * True only after initFromIntent passed every policy check; onPause uses it to decide whether
	 * there is a fragment stack to tear down.
	 */
	public boolean canProceed = false;
	/**
	 * Runs after every back-stack change, re-reading the top fragment so the title and buttons
	 * match it, and reloading a vault fragment so its listing is fresh when the user returns to
	 * it.
	 */
	public final OnBackStackChangedListener backStackListener=new OnBackStackChangedListener() {
		
		@Override
		public void onBackStackChanged() {
			currentFragment = (AbstractFragment) fragmentManager
					.findFragmentById(contentFrame.getId());
			setActionBar();
			if(currentFragment instanceof AbstractVaultFragment){
			//refresh data in this fragment
				((AbstractVaultFragment) currentFragment).load();
			}
		}
	};
	
	
	public static void finishFromDialog(ThirdPartyAddActivity ac)
	{
		ac.closeActivity();
	}
	/**
	 * Both dialogs are dismissed before finish() so neither is left showing on a finishing
	 * activity.
	 */
	public final void closeActivity()
	{
		//if alert dialog still showing, dismiss it
		VZControlHelper.dismissAlertIfRunning(alertDialog);
		//if progress dialog still running, dismiss it
		VZControlHelper.dismissDailogIfRunning(progressDialog);

		Log.d(VZConfig.APP_TAG,"Removing dialog before finishing");
		finish();
		
	}
	@Override
	public void onBackPressed()
	{
		closeActivity();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_create_btn) {
			// The three callbacks are bound to this activity, and the task returned by uploadFile
			// goes to the ProgressCancelListener set on the progress dialog.
			UploadSuccessCallback success = new UploadSuccessCallback(this);
			UploadErrorCallback error = new UploadErrorCallback(this);
			UploadProgressCallback progress = new UploadProgressCallback(this);
			VZAbstractSyncableCancellableTask va = VZUtilities.uploadFile(fileUri,fileNameToUpload,success, progress, error, currentFragment);
			showSyncDailog(new ProgressCancelListener(this,va));
		    
		} else if (v.getId() == R.id.cancelButton) {
			// The first entry is the detail fragment, so popping it would leave the frame empty;
			// for example detail then vault gives two entries, one cancel pops back to the detail,
			// and the next one closes the activity.
			if (fragmentManager.getBackStackEntryCount() == 1) {
				closeActivity();
			} else {

				// The immediate pop applies synchronously, so the lookup on the next line already
				// sees the new top fragment.
				fragmentManager.popBackStackImmediate();
				currentFragment = (AbstractFragment) fragmentManager
						.findFragmentById(contentFrame.getId());

			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_add_from_third_party);

		// views
		RelativeLayout vaultActionBar = (RelativeLayout) findViewById(R.id.vaultActionBar);
		cancelButton = (ImageButton) vaultActionBar
				.findViewById(R.id.cancelButton);
		actionBarTitle = (TextView) vaultActionBar
				.findViewById(R.id.textView_actionbar_vault);
		uploadButton = (Button) vaultActionBar
				.findViewById(R.id.btn_create_btn);
		contentFrame = (FrameLayout) findViewById(R.id.content);
		// listeners
		cancelButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		// typefaces
		actionBarTitle.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));

		uploadButton.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		
		//check whether write permission has been granted
		 if (ContextCompat.checkSelfPermission(this,
				 Manifest.permission.WRITE_EXTERNAL_STORAGE)
				 != PackageManager.PERMISSION_GRANTED) {
			 if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE )){
				 alertDialog = VZControlHelper
							.showOkCancelDialog(this, getString(R.string.allow),getString(R.string.cancel), 
									getString(R.string.permission_required), 
									getString(R.string.alert_message_storage_permission_for_import), 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Write and read storage are requested together under
											// the import/upload request code that
											// onRequestPermissionsResult checks.
											ActivityCompat.requestPermissions(ThirdPartyAddActivity.this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD );
											
										}
									}, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// finishAffinity finishes this activity together with
											// the activities below it in the same task.
											dialog.cancel();
											 finishAffinity();
										}
									});
				 
			 }else{
				 
					 ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD);
				 
				 
				
			 }
			
		 } else {
			
			initFromIntent();
		 }
		 
		 
	};

	
	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
	   // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked; an empty array from an
	   // interrupted request is treated as a denial and the activity finishes.
	   if(requestCode == VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD){
		   
		// If request is cancelled, the result arrays are empty.
           if (grantResults.length > 0
               && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

        	   Log.d(VZConfig.APP_TAG, "Permission granted for Import!!");
        	   initFromIntent();
        	   
           
           } else {

        	   finish();

           }
           
		   
		   
	   }
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void onPause() {
		super.onPause();
		// The listener is removed first so each pop below does not refresh the action bar or
		// reload a vault fragment; a failure during teardown is only logged, and the activity
		// still closes.
		if(canProceed){
			try {
				fragmentManager.removeOnBackStackChangedListener(backStackListener);
				while(fragmentManager.getBackStackEntryCount()>0)
					fragmentManager.popBackStackImmediate();
				fragmentManager=null;
			} catch (Exception e) {
				MiscHelpers.logError(e, MiscHelpers.newBuilder("ThirdPartyAddActivity: removeViews(): exception: "), VZConfig.APP_TAG);
			} 
			closeActivity();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	};

	public void setFileNameToUploadWith(String fileName){
		this.fileNameToUpload=fileName;
	}
	/**
	 * For a vault fragment the title comes from the ordinal of getmID(): 1 shows vault, 3 shows
	 * workspaces, and any other ordinal leaves the title as it was. Upload visibility is not
	 * changed here for vault fragments; updateActionBar sets it.
	 */
	public void setActionBar() {
		if (currentFragment instanceof AbstractVaultFragment) {

			switch (((AbstractVaultFragment) currentFragment).getmID().ordinal()) {
			case 1:
				actionBarTitle.setText(getString(R.string.vault));
				break;

			case 3:
				actionBarTitle.setText(getString(R.string.workspaces));

				break;
			}
			uploadButton.setText(getString(R.string.upload));
			cancelButton.setImageResource(R.drawable.back);

		}

	
		else {
			// NO BACK BUTTON REQUIRED
			actionBarTitle.setText(getString(R.string.add_to_vault));
			uploadButton.setVisibility(View.INVISIBLE);
			cancelButton.setImageResource(R.drawable.close_button);

		}
	}

	/**
	 * currentFragment is set at once, but commit() applies the transaction later, after which
	 * backStackListener runs. Each entry is named by the fragment's simple class name.
	 */
	public void setFragment(AbstractFragment fragment, Bundle args) {

		currentFragment = fragment;
		String fragClassName = currentFragment.getClass().getSimpleName();

		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragment.setArguments(args);
		ft.replace(contentFrame.getId(), fragment).addToBackStack(fragClassName)
				.commit();
		

	}

	/**
	 * The dialog is stored so closeActivity can dismiss it; if showing it throws, the stack trace
	 * is printed and progressDialog keeps its previous value.
	 */
	public void showSyncDailog(OnCancelListener cancelListener) {
		try {
			this.progressDialog = VZControlHelper.showFiniteProgressDialog(this,
					getString(R.string.alert_syncing),cancelListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Casts currentFragment to AbstractVaultFragment, so it may only be called while a vault
	 * fragment is shown. A null file hides upload; ordinal 1 always shows it; ordinal 3 hides it
	 * at the root directory, so a workspace upload needs a folder below the root.
	 */
	public void updateActionBar(VZFile file) {
		if (file != null) {
			switch (((AbstractVaultFragment) currentFragment).getmID().ordinal()) {
			case 1:
				uploadButton.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (file.isRootDir()) {
					uploadButton.setVisibility(View.INVISIBLE);
				} else
					uploadButton.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

		} else
			uploadButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Policies are tested in order: upload allowed (with a separate message in wifi-only mode),
	 * opening from third parties, offline mode, then wifi-only mode. The first failure shows an
	 * error dialog whose OK closes the activity, and canProceed stays false.
	 */
	public final void initFromIntent()
	{
		Intent i=getIntent();
		
		this.canProceed=false;
		if(VZUIPolicyManager.getInstance().uploadAllowed()==false)
		{
			if(VZUIPolicyManager.getInstance().isWifiOnlyMode())
				showErrorDialog(getString(R.string.error_no_permissions_to_upload_wifi_only_mode));
			else
				showErrorDialog(getString(R.string.error_no_permissions_to_upload));
		}
		else if(VZUIPolicyManager.getInstance().openFromThirdPartyAllowed()==false){
			showErrorDialog(getString(R.string.error_no_permissions_to_import_files));
		}
		else if(VZUIPolicyManager.getInstance().offlineMode())
			showErrorDialog(getString(R.string.error_offline_mode));
		else if(VZUIPolicyManager.getInstance().isWifiOnlyMode())
			showErrorDialog(getString(R.string.alert_message_wifi_only));
		else
			this.canProceed=true;
			
		
		
		if(this.canProceed)
		{
		
			boolean hasFile=false;
			if(i!=null)
			{
				// A missing intent or missing EXTRA_STREAM leaves hasFile false, which leads to
				// the unsupported-file error.
				fileUri=(Uri)i.getParcelableExtra(Intent.EXTRA_STREAM);				
				if(fileUri!=null)
				{
					setFileNameToUploadWith(VZFileUtils.getSourceFileName(getApplicationContext(), fileUri));	
					hasFile=true;
					
				}
			}
			if(hasFile)
			{
				fragmentManager = getSupportFragmentManager();
				fragmentManager.addOnBackStackChangedListener(backStackListener);
				ThirdPartyFileDetailFragment detailFragment=new ThirdPartyFileDetailFragment();
				Bundle args= new Bundle();
				// The detail fragment reads these "filename" and "filesize" keys in its onCreate.
				args.putString("filename", VZFileUtils.getSourceFileName(getApplicationContext(), fileUri));
				args.putLong("filesize", VZFileUtils.getSourceFileSize(getApplicationContext(), fileUri));
				setFragment(detailFragment,args);
				
			}else
			{
				showErrorDialog(getString(R.string.error_file_unsupported));
			}
		}	
	}
	
	/**
	 * The dialog's only button closes the activity through finishFromDialog; the dialog is stored
	 * in alertDialog so closeActivity can dismiss it.
	 */
	public final void showErrorDialog(String message)
	{
		alertDialog = VZControlHelper
				.showOkDialog(this, getString(R.string.error), message, 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ThirdPartyAddActivity.finishFromDialog(ThirdPartyAddActivity.this);
								
							}
						});
	}
	
	
	
	
}
