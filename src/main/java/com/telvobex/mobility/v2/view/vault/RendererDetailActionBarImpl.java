/*
 * Renders a detail action bar whose type picks one control: EDIT shows the edit button, MORE shows
 * the popup image and SINGLE_BTN shows the create button. Controls not chosen are hidden; the edit
 * button becomes INVISIBLE, so its space stays, and the others become GONE.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.v2.view.ActionBar;
import com.telvobex.mobility.v2.view.DetailActionBar;
import com.telvobex.mobility.v2.view.VZTypefaces;

public class RendererDetailActionBarImpl  implements RendererActionBar , ContextAware{
	public Context context;
	public RendererDetailActionBarImpl(){
	}
	public void renderActionBar(Context context, View actionBarView, ActionBar actionBar ){	
		setContext(context);
		// The bar must be a DetailActionBar; any other type fails this cast.
		DetailActionBar detailActionBar = (DetailActionBar)actionBar;
		setTitle(actionBarView, detailActionBar);
		if(detailActionBar.getDetailActionBarType() == DetailActionBar.DetailActionBarType.EDIT){
			actionBarView.findViewById(R.id.btnEditDoc).setVisibility(View.VISIBLE);
		}else{
			actionBarView.findViewById(R.id.btnEditDoc).setVisibility(View.INVISIBLE);
		}
		
		if(detailActionBar.getDetailActionBarType() == DetailActionBar.DetailActionBarType.MORE){
			actionBarView.findViewById(R.id.imgOpenPopup).setVisibility(View.VISIBLE);
		}else{			
			actionBarView.findViewById(R.id.imgOpenPopup).setVisibility(View.GONE);
		}
		
		// This block runs last and repeats the hides for SINGLE_BTN, although the earlier branches
		// already set them, since that type is neither EDIT nor MORE. For example, a MORE bar ends
		// with the edit button invisible, the popup visible and the create button gone.
		if(detailActionBar.getDetailActionBarType() == DetailActionBar.DetailActionBarType.SINGLE_BTN){
			actionBarView.findViewById(R.id.imgOpenPopup).setVisibility(View.GONE);
			actionBarView.findViewById(R.id.btnEditDoc).setVisibility(View.INVISIBLE);
			actionBarView.findViewById(R.id.btn_create_btn).setVisibility(View.VISIBLE);
			
		}else{
			actionBarView.findViewById(R.id.btn_create_btn).setVisibility(View.GONE);
		}
	}
		
	public void setTitle(View actionBarView, DetailActionBar detailActionBar ){
		TextView textView_actionbar_vault = (TextView) actionBarView.findViewById(R.id.textView_actionbar_vault);
		textView_actionbar_vault.setText(detailActionBar.getTitle());
		textView_actionbar_vault.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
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
