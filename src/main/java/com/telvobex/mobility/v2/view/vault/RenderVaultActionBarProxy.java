/*
 * Forwards rendering to a RenderVaultActionBar fixed at construction, after the same
 * ContainerActionBar cast; a null delegate makes every render throw NullPointerException. The
 * inherited base rendering is not used.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.View;

import com.telvobex.mobility.v2.view.ActionBar;
import com.telvobex.mobility.v2.view.ContainerActionBar;

public class RenderVaultActionBarProxy extends RendererActionBarImpl{
	
	public RenderVaultActionBar delegate;
	
	public RenderVaultActionBarProxy(RenderVaultActionBar renderer){
		delegate = renderer;
	}
	
	public void renderActionBar(Context context, View actionBarView, ActionBar containerActionBar ){
		ContainerActionBar abar = (ContainerActionBar)containerActionBar;
		delegate.renderActionBar(context, actionBarView, abar);		
	}
	
}
