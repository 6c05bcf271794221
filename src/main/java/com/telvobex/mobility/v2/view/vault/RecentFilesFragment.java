/*
 * Sets up the recent-files view on the shared file-list fragment base, with its own predicate and
 * data provider. Unlike the offline view, it passes 1 and true as the last numeric and boolean
 * action-bar arguments, uses the recent page layout, and turns section indexing off.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.RecentFilesDataProvider;
import com.telvobex.mobility.v2.view.RecentFilesPredicate;

public class RecentFilesFragment extends AbstractVZFileFragment {
	public  RecentFilesFragment(){
		mId = VaultFragmentTypeEnum.RECENT_FILES;
		mPredicate = new RecentFilesPredicate();
		mDataProvider = new RecentFilesDataProvider();
	}
	
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		ContainerActionBar actionBar = new ContainerActionBar(getContext().getString(R.string.recent), mId.ordinal(), 1, true, true, true);
		setModelActionBar(actionBar);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCountComplete(String cntString){
		this.cntString = cntString;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		mRow_layout = R.layout.all_files_list_item;
		mFragment_layout = R.layout.fragment_vault_recent;

		// Indexing stays off here while the more button is on; both are set before processLayout
		// builds the view.
		setIndexingEnabled(false);
		setShowMoreButton(true);
        return processLayout(inflater, this, container);
	}

}
