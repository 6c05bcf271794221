/*
 * Hosts one preview-style fragment chosen from the type stored in the intent's KEY_METADATA
 * bundle. It passes that same bundle to the fragment as arguments and titles the action bar from
 * the item parcelled in the bundle. The chosen fragment is kept in currentFragment so that back
 * can clear it. Fragments report a done action through setDoneClickListener, which toggles the
 * done menu item by invalidating the options menu.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.view.material.AbstractVaultActivity;
import com.telvobex.mobility.view.VersionedUIManageble;

public class PreviewActivity extends AbstractVaultActivity implements PreviewFragment.ActionBarListener{
	public Fragment currentFragment;
	
	@Override
	public void onBackPressed(){
		setResult(Activity.RESULT_OK, new Intent());
		super.onBackPressed();
		// Fragments that are not PreviewFragment instances skip this cleanup.
		if(currentFragment != null
		   && currentFragment instanceof PreviewFragment){
			PreviewFragment currentPreviewFragment = (PreviewFragment) currentFragment;
			currentPreviewFragment.clear();
		}
		overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_preview);
	    overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
	    Bundle extras = getIntent().getBundleExtra(PreviewConfig.KEY_METADATA);
	    if(extras != null){
	    	// Without a type entry the activity defaults to the plain file preview.
	    	int previewType = extras.getInt(PreviewConfig.KEY_PREVIEW_TYPE, PreviewConfig.PREVIEW);
	    	FragmentManager  fragmentManager = getFragmentManager();
	    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    	// The slide animation applies only when the fragment manager already has back-stack
	    	// entries.
	    	if(fragmentManager.getBackStackEntryCount() != 0){
	    		fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, 0, 0, R.animator.slide_out_right);
	    	}
	    	PreviewConfig.PreviewMode newMode = PreviewConfig.PreviewMode.NONE;
	    	VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
	    	
	    	if(versionedUIManageble != null){
		    	// INFO, WORKSPACE and CREATE_LINK_SHARE share the preview fragment from the UI
		    	// manager in generic mode. PREVIEW uses the same getter with a different mode, and
		    	// link-share and workspace info get their own fragments.
		    	if(previewType == PreviewConfig.INFO
		    	  || previewType == PreviewConfig.WORKSPACE
		    	  || previewType == PreviewConfig.CREATE_LINK_SHARE){
		    		currentFragment = versionedUIManageble.getPreviewFragment();
		    		newMode = PreviewConfig.PreviewMode.PREVIEW_GENERIC; 
		    	}else if(previewType == PreviewConfig.PREVIEW){
		    		currentFragment = versionedUIManageble.getPreviewFragment();
		    		newMode = PreviewConfig.PreviewMode.PREVIEW_IMAGE_VIEW_WEB_VIEW;	
		    	}else if(previewType == PreviewConfig.LINK_SHARE_INFO){
		    		currentFragment = new LinkPreviewFragment();
		    		newMode = PreviewConfig.PreviewMode.PREVIEW_GENERIC;	
		    	}else if(previewType == PreviewConfig.WORKSPACE_INFO){
		    		currentFragment = versionedUIManageble.getWorkspaceDetailsFragment();
		    		newMode = PreviewConfig.PreviewMode.PREVIEW_GENERIC;	
		    	}
	    	}
    		
    		if(currentFragment != null){
    			currentFragment.setArguments(extras);		    	
    		}	    	
	    	fragmentTransaction.replace(R.id.preview_fragment, currentFragment).commit();
	    	Parcelable parcelable = extras.getParcelable(PreviewConfig.KEY_METADATA);
	    	String title = "";
	    	// Link shares use the share name. Workspace info uses the alias, else the filename,
	    	// replaced by the workspace name for root or collaboration-root folders. Everything
	    	// else uses the alias, else the filename; for example, a file with an empty alias and
	    	// filename a.pdf is titled a.pdf.
	    	if(previewType == PreviewConfig.LINK_SHARE_INFO){
    			LinkShare linkShare = (LinkShare) parcelable;
    			title = linkShare.getShareName();
    		}else if(previewType == PreviewConfig.WORKSPACE_INFO){
    			VZFile file = (VZFile) parcelable;
    			if(file == null){
    				title = "";
    			}else{
    				title = file.getAliasName();
    				if(VZStringUtils.isNullOrEmpty(title)){
    					title = file.getFilename();
    				}
    				if(file.isRootDir() || file.isCollaborationRoot()){
    					Workspace workspace = file.getWorkspace();
    					// A workspace with a null or empty name keeps the file-derived title.
    					if(workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceName())){
    						title = workspace.getWorkspaceName();
    					}
    				}
    			}
    		}else{
	    		VZFile file = (VZFile) parcelable;
		    	if(file == null){
		    		title = "";
		    	}else{
		    		title = file.getAliasName();
		    		if(VZStringUtils.isNullOrEmpty(title)){
	    				title = file.getFilename();
	    			}
		    	}
    		}
	        ActionBar actionBar = getSupportActionBar();
	        if(actionBar != null){
	        	actionBar.setTitle(title );
	        }
	    }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_preview, menu);
	     // Visibility follows doneEnabled, which setDoneClickListener updates before invalidating
	     // the menu, so this runs again with the new state.
	     MenuItem item = menu.findItem(R.id.action_done);
		   if(item != null){
			   item.setVisible(doneEnabled);
		   }
	    return true;
	}
	@Override
	public void onDestroy(){		
	   super.onDestroy();
	   System.gc();
	   Runtime.getRuntime().gc();
	}
	   
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The done item is handled only while a listener is set. The home button behaves like
	    // back, so it also records the result and clears the fragment.
	    if (item.getItemId() == R.id.action_done && doneEnabled) {
			 doneClickListener.onClick(MenuItemCompat.getActionView(item));
			 return true;
	    }else if(item.getItemId() == android.R.id.home){
	    	onBackPressed();
	    	return true;
	    }else{
	    	// not handled workflow to the super as default
		    return super.onOptionsItemSelected(item);
	    }
	    
	}
	
	@Override
	public void onPause(){
		// Every pause reports RESULT_OK with an empty intent; leaving by back sets it in onBackPressed before finishing.
		Intent returnIntent = new Intent();
	    setResult(Activity.RESULT_OK, returnIntent);
	    super.onPause();
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	private PreviewConfig.PreviewMode previewMode = PreviewConfig.PreviewMode.NONE;
	
	public boolean doneEnabled = false;
	public View.OnClickListener doneClickListener;
	
	/**
	 * A null listener disables and hides the done item; either way the menu is rebuilt.
	 */
	@Override
	public void setDoneClickListener(View.OnClickListener listener){
		if(listener != null){
			doneEnabled = true;
			doneClickListener = listener;
		}else{
			doneEnabled = false;
			doneClickListener = null;
		}
		invalidateOptionsMenu();
	}
}
