/*
 * Maps a vault page type to a newly created fragment. ALL_FILES and WORKSPACE fragments receive
 * the third-party flag as a "ThirdPartyFlag" boolean argument, other handled types get no
 * arguments, and any other type yields null.
 */
package com.telvobex.mobility.v2.view.vault;

import android.os.Bundle;
import android.view.View;

import java.util.HashMap;

public class VaultFragmentBuilder {
	
	public static HashMap<VaultFragmentTypeEnum, View> fragmentCache = new HashMap<VaultFragmentTypeEnum, View>();
	
	/**
	 * Each call creates a new instance and nothing is cached. A null fragType throws
	 * NullPointerException at the first equals call.
	 */
	public static AbstractVaultFragment<?> getTelvobexFragment(VaultFragmentTypeEnum fragType, boolean thirdPartyFlag){
		if(fragType.equals(VaultFragmentTypeEnum.RECENT_FILES))
			return new RecentFilesFragment();
	      if(fragType.equals(VaultFragmentTypeEnum.ALL_FILES)){
	    	  AllFilesFoldersFragment allfilesfragment = new AllFilesFoldersFragment();
	    	  Bundle bundle = new Bundle();
	    	  bundle.putBoolean("ThirdPartyFlag", thirdPartyFlag);
	    	  allfilesfragment.setArguments(bundle);
	    	  return allfilesfragment;
	      }
	      if(fragType.equals(VaultFragmentTypeEnum.OFFLINE))
	    	  return new OfflineFragment();
	      if(fragType.equals(VaultFragmentTypeEnum.SHARES))
	    	  return new SharesFragment();
		
		  if(fragType.equals(VaultFragmentTypeEnum.WORKSPACE))
		  {
			  WorkspaceFragment workspacefragment = new WorkspaceFragment();
			   Bundle bundle = new Bundle();
	    	  bundle.putBoolean("ThirdPartyFlag", thirdPartyFlag);
	    	  workspacefragment.setArguments(bundle);
	    	  return workspacefragment;
		  }
		  
		  
	      if(fragType.equals(VaultFragmentTypeEnum.TRASH))
	    	  return new TrashFragment();
			// Types not listed above return null; callers such as VaultPagerAdapter call methods
			// on the result without checking.
			return null;	
	}

}
