/*
 * Contract for drawing an action bar model onto an inflated bar view with a given context.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.View;

import com.telvobex.mobility.v2.view.ActionBar;

public interface RendererActionBar {
	public void renderActionBar(Context context, View actionBarView, ActionBar containerActionBar );
}
