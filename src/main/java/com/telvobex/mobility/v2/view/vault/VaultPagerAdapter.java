/*
 * Supplies vault fragments to a view pager. With the third-party flag set, the two pageTypes pages
 * are shown in fixed order. Otherwise initFragments reads a boolean mask from VZUIPolicyManager,
 * indexed by page-type number. It builds a fragment for every type and records in displayMap which
 * type index each visible position uses. getItem resolves a position through displayMap and
 * rebuilds any fragment the weak map has lost. reload clears and rebuilds both maps from the
 * current mask.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultFragmentHolder;

import java.util.HashMap;
import java.util.WeakHashMap;

public class VaultPagerAdapter extends FragmentStatePagerAdapter  implements ContextAware{
	/**
	 * Page order used in third-party mode; position i shows pageTypes[i].
	 */
	public static VaultFragmentTypeEnum[] pageTypes = {VaultFragmentTypeEnum.ALL_FILES, VaultFragmentTypeEnum.WORKSPACE};
	/**
	 * Held weakly, so entries can be dropped by the garbage collector; getItem rebuilds a missing
	 * fragment on demand.
	 */
	public WeakHashMap<Integer, AbstractVaultFragment<?>> fragments = new WeakHashMap<Integer, AbstractVaultFragment<?>>();
	//A mapping of displayPosition to fragments position in fragments array
	public HashMap<Integer, Integer> displayMap = new HashMap<Integer, Integer>();

	public Context context;
	public boolean useAllPageTypes;
	public VaultFragmentHolder fragmentHolder;
	
	public VaultPagerAdapter(VaultFragmentHolder fragmentHolder, FragmentManager fm, boolean thirdPartyFlag)
	{
		super(fm);
		//Use the context only if the holder is not null.
		if(fragmentHolder != null)
		  setContext(fragmentHolder.getActivity());
		
		setVaultFragmentHolder(fragmentHolder);
		useAllPageTypes = thirdPartyFlag;
		fragments.clear();
		displayMap.clear();
		
		// In third-party mode the display position and the fragment index are the same.
		if(useAllPageTypes)
		{
			for(int i=0; i<pageTypes.length; i++){
				// Both pageTypes are types the builder handles, so the fragment here is non-null.
				AbstractVaultFragment<?> frag = VaultFragmentBuilder.getTelvobexFragment(pageTypes[i], thirdPartyFlag);
				//Make VaultFragment listen to the PageUpdateEvent
				frag.setUpdatePageListener(getVaultFragmentHolder());
				
				fragments.put(i, frag);
				displayMap.put(i, i);
			}
			return;
		}
		initFragments();
	}
	
	public final void initFragments()
	{
		// Mask index i is also the type number given to getValueForInt, so mask order must follow
		// the enum's numbering.
		boolean[] displayMask = VZUIPolicyManager.getInstance().vaultFragmentsToShow();
		int displayIndex = 0;
		
		for(int i=0; i< displayMask.length; i++)
		{	
			VaultFragmentTypeEnum type = VaultFragmentTypeEnum.getValueForInt(i);
			// Every index in the mask must map to a type the builder handles, since the result is
			// used without a null check.
			AbstractVaultFragment<?> frag = VaultFragmentBuilder.getTelvobexFragment(type, useAllPageTypes);
			//Make VaultFragment listen to the PageUpdateEvent
			frag.setUpdatePageListener(getVaultFragmentHolder());
			
			fragments.put(i, frag);
			// Hidden types still get a fragment but no display slot. For example, the mask {true,
			// false, true} gives displayMap {0→0, 1→2}, and getCount returns 2.
			if(!displayMask[i])
				continue;
            
			displayMap.put(displayIndex, i);
            displayIndex++;			
		}
		
		Log.i(VZConfig.APP_TAG, "VaultFragment : "+fragments.toString());
		Log.i(VZConfig.APP_TAG, "Display Map : "+displayMap.toString());
	}
	
	
	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must be below getCount; an unmapped position gives a null index, which
		// fails when unboxed for getValueForInt on the rebuild path.
		Integer fragmentIndex = displayMap.get(position);
		AbstractVaultFragment<?> frag = fragments.get(fragmentIndex);
		if(frag == null)
		{
		  frag = VaultFragmentBuilder.getTelvobexFragment(VaultFragmentTypeEnum.getValueForInt(fragmentIndex), useAllPageTypes);
		  //Make VaultFragment listen to the PageUpdateEvent
		   frag.setUpdatePageListener(getVaultFragmentHolder());
		  fragments.put(fragmentIndex, frag);
		}
		return frag;
	}
	
	@Override
	public int getItemPosition (Object object) {
		// POSITION_UNCHANGED tells the pager that pages it already holds never move or disappear
		// when notifyDataSetChanged is called.
		return PagerAdapter.POSITION_UNCHANGED;
    }

	public VaultFragmentHolder getVaultFragmentHolder() {
		return fragmentHolder;
	}
	
	@Override
	public int getCount() {
		// Third-party mode always reports pageTypes.length pages (2); otherwise the count is the
		// number of visible types in displayMap.
		return useAllPageTypes ? pageTypes.length : displayMap.size();
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void setVaultFragmentHolder(VaultFragmentHolder vaultFragmentHolder) {
		this.fragmentHolder = vaultFragmentHolder;
	}

	/**
	 * Reload the Adapter
	 */
	public void reload() {
		// Both maps are cleared first because initFragments only adds entries.
		fragments.clear();
		displayMap.clear();
		initFragments();
	}
}
