/*
 * Single-pane base activity: onCreate sets the abstract_activity layout and turns on the sliding
 * action bar, and selecting a drawer item does nothing.
 */
package com.telvobex.mobility.v2.view;

import android.os.Bundle;

import com.telvobex.mobility.R;

abstract public class SingleScreen extends AbstractVaultActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.abstract_activity);
		supportSlidingActionBar();
	}

	@Override
	public void selectDrawerItem(int section) {
	}
}
