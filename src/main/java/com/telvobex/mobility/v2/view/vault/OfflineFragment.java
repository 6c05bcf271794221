/*
 * Configures the shared file-list fragment base for the offline view. The constructor fixes its
 * id, filter predicate and data provider, and onAttach builds the action bar model. onCreateView
 * sets the row and page layouts, turns indexing and the more button on, then hands off to
 * processLayout.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.OfflineDataProvider;
import com.telvobex.mobility.v2.view.OfflinePredicate;

public class OfflineFragment extends AbstractVZFileFragment{
	public OfflineFragment() {
		mId = VaultFragmentTypeEnum.OFFLINE;
		mPredicate = new OfflinePredicate();
		mDataProvider = new OfflineDataProvider();
	}
	
	@Override
	public void onAttach(Context context){
		super.onAttach(context);
		// Built here rather than in the constructor because getContext() yields the host only once
		// the fragment is attached; the enum ordinal serves as the bar's numeric id.
		ContainerActionBar actionBar =  new ContainerActionBar(getContext().getString(R.string.offline), mId.ordinal(), 0, true, true, false);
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
		mFragment_layout = R.layout.fragment_vault_all_files;
		
		setIndexingEnabled(true);
		setShowMoreButton(true);

        return processLayout(inflater, this, container);
	}

}
