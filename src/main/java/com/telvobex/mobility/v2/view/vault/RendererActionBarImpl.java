/*
 * Renders a container action bar. It remembers the context, writes the title in the regular
 * typeface, then shows or removes the tab panel, create button and search button according to the
 * bar's three flags.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.v2.view.ActionBar;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.VZTypefaces;

public abstract class RendererActionBarImpl  implements RendererActionBar , ContextAware{
	/**
	 * Replaced on each render call and exposed through the ContextAware getters.
	 */
	public Context context;
	
	/**
	 * The bar must be a ContainerActionBar and the view must contain all four ids, or the cast or
	 * a null lookup fails.
	 */
	public void renderActionBar(Context context, View actionBarView, ActionBar actionBar ){
		setContext(context);
		ContainerActionBar containerActionBar = (ContainerActionBar)actionBar;
		setTitle(actionBarView, containerActionBar);
		if(containerActionBar.isShowTabs()){
			actionBarView.findViewById(R.id.tab_panel).setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so hidden controls give their space back to the rest of
			// the bar.
			actionBarView.findViewById(R.id.tab_panel).setVisibility(View.GONE);
		}
		
		if(containerActionBar.isShowNew()){
			actionBarView.findViewById(R.id.btnCreate).setVisibility(View.VISIBLE);
		}else{
			actionBarView.findViewById(R.id.btnCreate).setVisibility(View.GONE);
		}
		
		if(containerActionBar.isShowSearch()){
			actionBarView.findViewById(R.id.btnSearch).setVisibility(View.VISIBLE);
		}else{
			actionBarView.findViewById(R.id.btnSearch).setVisibility(View.GONE);
		}
	}
	
	public void setTitle(View actionBarView, ContainerActionBar containerActionBar ){
		TextView textView_actionbar_vault = (TextView) actionBarView.findViewById(R.id.textView_actionbar_vault);
		textView_actionbar_vault.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
		textView_actionbar_vault.setText(containerActionBar.getTitle());
	}
	
	@Override
	public void setContext(Context context){
		this.context = context;
	}
	
	@Override
	public Context getContext(){
		return context;
	}
}
