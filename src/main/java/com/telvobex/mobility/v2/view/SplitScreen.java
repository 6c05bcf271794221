/*
 * Two-pane base activity: onCreate places a right pane beside the first child of
 * mMasterContainerView, with a detail action bar holder on top and a frame for detail fragments
 * below. setDetailFragment renders the given DetailActionBar into the custom action bar view. It
 * then records the fragment and bar in UIDetailInteractionController, under menu or vault slots
 * depending on drawer state, and swaps the fragment into that frame. The views built in onCreate
 * must exist first: before it, setDetailActionBar does nothing and the one-argument
 * setDetailFragment only logs an error.
 */
package com.telvobex.mobility.v2.view;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZListItem;

import unnamed.MiscHelpers;

public abstract class SplitScreen extends AbstractVaultActivity {

	public LinearLayout listContainer;

	public RelativeLayout mainLayout;

	public RelativeLayout rightPaneLayout;

	public FrameLayout rightPaneFrame;

	public RelativeLayout detailActionBarHolder;

	/**
	 * Render target for DetailActionBar renderers; onCreate sets it to the same view it puts in
	 * the holder, so rendering changes the visible header.
	 */
	public View detailCustomActionBar;

	public AbstractFragment currentDetailFragment;

	/**
	 * Header inflated in onCreate with the menu title; it is not attached to any layout here.
	 */
	public View DEFAULT_MENU_ACTION_BAR;

	/**
	 * A SIMPLE bar model titled with R.string.empty, created in onCreate.
	 */
	public DetailActionBar WATERMARK_DETAIL_ACTION_BAR_MODEL;

	public AbstractFragment getCurrentDetailFragment() {
		return currentDetailFragment;
	}

	public RelativeLayout getDetailActionBar() {
		return detailActionBarHolder;
	}

	public View getDetailCustomActionBar() {
		return detailCustomActionBar;
	}

	/**
	 * Changes the title on the shared current vault bar model and re-renders it into the custom
	 * action bar; the vault slot is used even while the menu pane is showing.
	 */
	public void refreshActionbarWithTitle(String modelTitle) {
		DetailActionBar detailActionBar = UIDetailInteractionController
				.getCurrentVaultDetailActionBar();
		detailActionBar.setTitle(modelTitle);
		detailActionBar.getRenderer(
				ActionBar.ActionBarRendererType.DETAIL_TYPE).renderActionBar(SplitScreen.this,
				getDetailCustomActionBar(), detailActionBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.abstract_activity);
		WATERMARK_DETAIL_ACTION_BAR_MODEL = new DetailActionBar(getResources()
				.getString(R.string.empty),
				DetailActionBar.DetailActionBarType.SIMPLE);
		DEFAULT_MENU_ACTION_BAR = getLayoutInflater().inflate(R.layout.action_bar_header_only, null);
		((TextView)DEFAULT_MENU_ACTION_BAR.findViewById(R.id.textView_actionbar_vault)).setText(getResources().getString(R.string.menu));
		mainLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.abstract_linear_layout, null);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The main layout sits to the right of the master container's first child, which must
		// already exist when onCreate runs.
		mainLayoutParams.addRule(RelativeLayout.RIGHT_OF, mMasterContainerView
				.getChildAt(0).getId());
		mMasterContainerView.addView(mainLayout, mainLayoutParams);
		// Searched after mainLayout is attached, so a linear_list inside mainLayout is found as
		// well.
		listContainer = (LinearLayout) mMasterContainerView
				.findViewById(R.id.linear_list);
		detailActionBarHolder = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.detail_action_bar_holder, null);
		RelativeLayout.LayoutParams detailActionBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelOffset(R.dimen.actionbar_height));
		detailActionBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		listContainer.addView(detailActionBarHolder, detailActionBarParams);
		rightPaneLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.content_right_pane_layout, null);
		RelativeLayout.LayoutParams rightPaneParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Keeps the fragment area under the fixed-height header, which is aligned to the top.
		rightPaneParams.addRule(RelativeLayout.BELOW,
				detailActionBarHolder.getId());
		listContainer.addView(rightPaneLayout, rightPaneParams);
		rightPaneFrame = (FrameLayout) rightPaneLayout
				.findViewById(R.id.content_frame_right_pane);
		View watermark = getLayoutInflater().inflate(
				R.layout.detail_action_bar_vault, null);
		setDetailCustomActionBar(watermark);
		setDetailActionBar(watermark);
	}

	/**
	 * Clears the holder first so it holds at most one header, and resets the view's size to full
	 * width by actionbar_height each time; a null holder or view makes this a no-op.
	 */
	public void setDetailActionBar(View detailActionBarModel) {
		if (detailActionBarHolder != null && detailActionBarModel != null) {
			detailActionBarHolder.removeAllViews();
			detailActionBarModel.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, getResources()
							.getDimensionPixelOffset(R.dimen.actionbar_height)));
			detailActionBarHolder.addView(detailActionBarModel);
		}
	}

	public void setDetailCustomActionBar(View detailActionBarModel) {
		this.detailCustomActionBar = detailActionBarModel;
	}

	public void setDetailFragment(AbstractFragment parent,
			VZListItem parentListItem, DetailActionBar detailActionBar,
			DrawerLayout.MenuState menuState) {
		// The bar is drawn before the fragment swap, so the header updates even if the commit
		// later fails.
		detailActionBar.getRenderer(
				ActionBar.ActionBarRendererType.DETAIL_TYPE).renderActionBar(SplitScreen.this,
				getDetailCustomActionBar(), detailActionBar);
		// SHOWING and SHOWN record into the menu slots; every other state records into the vault
		// slots that refreshActionbarWithTitle reads.
		if (menuState == DrawerLayout.MenuState.SHOWING || menuState == DrawerLayout.MenuState.SHOWN)
		{
			UIDetailInteractionController.setCurrentMenuRightPane(parent);
			UIDetailInteractionController.setCurrentMenuDetailActionBar(detailActionBar);
		}
		else
		{
			UIDetailInteractionController.setCurrentVaultRightPane(parent);
			UIDetailInteractionController.setCurrentVaultDetailActionBar(detailActionBar);
		}
		setDetailFragment(parent);
	}
	
	public void setDetailFragment(AbstractFragment parent,
			DetailActionBar detailActionBar, DrawerLayout.MenuState menuState) {
		setDetailFragment(parent, null, detailActionBar, menuState);
	}

	public void setDetailFragment(AbstractFragment parent) {
		try {
			// Replaces whatever fragment is in the right pane. The commit is allowed even after
			// the activity state is saved. If it still fails, currentDetailFragment keeps its old
			// value and the error is only logged.
			getSupportFragmentManager().beginTransaction()
					.replace(rightPaneFrame.getId(), parent).commitAllowingStateLoss();
			this.currentDetailFragment = parent;
		} catch (Exception e) {
			MiscHelpers.logError(e,
					MiscHelpers.newBuilder("SplitScreen : unable to render detail fragment "), VZConfig.APP_TAG);
		}
	}
}
