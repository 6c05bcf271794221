/*
 * Narrows the action bar to ContainerActionBar and renders it with the base class; any other bar
 * type fails the cast with ClassCastException.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.View;

import com.telvobex.mobility.v2.view.ActionBar;
import com.telvobex.mobility.v2.view.ContainerActionBar;

public class RenderVaultActionBar extends RendererActionBarImpl{
	public void renderActionBar(Context context, View actionBarView, ActionBar containerActionBar ){
		super.renderActionBar(context, actionBarView, (ContainerActionBar)containerActionBar);		
	}
	
}
