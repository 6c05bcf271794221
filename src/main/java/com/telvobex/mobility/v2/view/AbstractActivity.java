/*
 * Base activity for the app's screens. It builds a full-screen window in which a master layout
 * holds a fixed-width container, with an action bar holder (home button and notification badge) at
 * the top and the subclass layout from setContent placed below it. It reapplies the chosen locale
 * in onCreate, onStart, onResume and onConfigurationChanged. Except on the login screen, it adds
 * three event observers in onResume and removes them in onPause, so network-switch alerts, wipe
 * logouts and reload prompts reach the activity only while it is resumed. It also owns a PIN
 * dialog and a shared OK dialog that are replaced and dismissed here.
 */
package com.telvobex.mobility.v2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.PinSecureable;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.BlockWipeEventObserver;
import com.telvobex.mobility.v2.client.event.NetworkSwitchAlertObserver;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.LoginScreen;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

/**
 * The Class AbstractActivity.
 */
public abstract class AbstractActivity extends FragmentActivity implements PinSecureable {

	/** The m container view. */
	public ViewGroup mContainerView;

	/** The m content. */
	public ViewGroup mContent;

	/** The m pin dialog. */
	public AlertDialog mPinDialog;

	/** The pin view controller. */
	public PinViewController pinViewController;
	/**
	 * Root view passed to setContentView in onCreate; it holds mContainerView.
	 */
	public ViewGroup mMasterContainerView;
	/**
	 * Holder inflated in onCreate; setActionBar replaces its contents but keeps homeButton and
	 * badge.
	 */
	public ViewGroup telvobexActionBar;
	/**
	 * Null until onCreate runs, so enableHomeButton, disableHomeButton and the listener setters
	 * require onCreate first.
	 */
	public ImageButton homeButton;
	public TextView badge;
	
	/** The Ok dialog. */
	public 	AlertDialog okDialog;

	/**
	 * Observable calls update on whichever thread notifies the hub, so the dialog work is posted
	 * to the UI thread.
	 */
	public Observer networkSwitchObserver = new NetworkSwitchAlertObserver() {

		@Override
		public void update(Observable observable, Object data) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Closes any open OK dialog first so alerts don't stack; the new one goes into
					// okDialog so onStop and later alerts can dismiss it.
					VZControlHelper.dismissAlertIfRunning(okDialog);
					okDialog = VZControlHelper.showOkDialog(AbstractActivity.this, getString(R.string.alert), getString(R.string.alert_message_network_switched), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					});
				}
			});
		}
	};
	/**
	 * Logs out from this activity only when the event data is a VZStatus; any other payload is
	 * logged and then ignored.
	 */
	public Observer blockWipeObserver = new BlockWipeEventObserver() {
		@Override
		public void update(Observable observable, final Object data) {
			Log.i(VZConfig.APP_TAG, "Wipe out  event Observer update request received..");
			AbstractActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (data instanceof VZStatus) {
						VZUtilities.anyWhereLogout(AbstractActivity.this, (VZStatus) data, null);
					}
				}
			});
		}
	};
	/**
	 * Built with this activity so the restart prompt opens here and its result is stored in this
	 * activity's okDialog.
	 */
	public Observer appReloadObserver = new AppReloadWatcher(this);

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telvobex.mobility.PinSecureable#decorateWithPin(com.telvobex.mobility
	 * .v2.view.PinViewController.OnPinEnteredCallback, boolean)
	 */
	@Override
	public void decorateWithPin(PinViewController.OnPinEnteredCallback callback, boolean canClose) {
		try {
			// Both dialogs are dismissed before building, so a PIN dialog never sits over an OK
			// alert or an earlier PIN dialog.
			VZControlHelper.dismissAlertIfRunning(okDialog);
			
			VZControlHelper.dismissAlertIfRunning(mPinDialog);

			AlertDialog.Builder builder = VZControlHelper.getPinAlertDialogBuilder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.activity_pin_screen, null, false);

			// A new controller is made on each call, so it always carries the latest callback and
			// canClose flag.
			pinViewController = new PinViewController(layout, callback, canClose);
			builder.setView(layout);
			mPinDialog = builder.create();
			// Back presses and outside touches can't close it; it closes only when mPinDialog is
			// dismissed, as in dismissPinDialog.
			mPinDialog.setCancelable(false);
			mPinDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void disableHomeButton() {
		homeButton.setVisibility(View.GONE);

	}

	/*
	 * (non-Javadoc)
	 * @see com.telvobex.mobility.PinSecureable#dismissPinDialog()
	 */
	@Override
	public void dismissPinDialog() {
		VZControlHelper.dismissAlertIfRunning(mPinDialog);
	}

	public void enableHomeButton() {
		homeButton.setVisibility(View.VISIBLE);

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Gets the badge.
	 *
	 * @return the badge
	 */
	public TextView getBadge() {
		return badge;
	}

	/**
	 * Gets the home button.
	 *
	 * @return the home button
	 */
	public View getHomeButton() {
		return homeButton;
	}

	/**
	 * Gets the telvobex action bar.
	 *
	 * @return the telvobex action bar
	 */
	public View getTelvobexActionBar() {
		return telvobexActionBar;
	}

	/**
	 * Hide action bar.
	 */
	public void hideActionBar() {
		if (telvobexActionBar != null) {
			telvobexActionBar.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.app.Activity#onConfigurationChanged(android.content.res.Configuration
	 * )
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Unlike onCreate, onStart and onResume, this passes the selected locale even when it is
		// null, with no fallback to the product default.
		VersionedUIManageble versionedUIManager = VZAppContext.getInstance().getVersionedUIManager();
		if (versionedUIManager != null) {
			LocaleManager localeManager = versionedUIManager.getLocaleManager();
			if (localeManager != null) {
				localeManager.setLocale(localeManager.getSelectedLocale(), AbstractActivity.this);
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		VersionedUIManageble versionedUIManager = VZAppContext.getInstance().getVersionedUIManager();
		if (versionedUIManager != null) {
			LocaleManager localeManager = versionedUIManager.getLocaleManager();
			if (localeManager != null) {
				// Runs before any layout is inflated below; with no selected locale it uses the
				// product default.
				localeManager.setLocale(localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault(),
						AbstractActivity.this);
			}
		}
		// Must come before setContentView, since Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Only these three screens get the secure window flag.
		if (this instanceof VaultSingleScreen || this instanceof VaultSplitScreen || this instanceof ThirdPartyAddActivity) {
			VZUtilities.setSecureFlag(getWindow());
		}

		VZUtilities.setOrientation(this);
		// The master layout fills the window; the container is added with the
		// vault_screen_left_width dimension as its width, so all content sits in that fixed-width
		// column.
		mMasterContainerView = (LinearLayout) AbstractActivity.this.getLayoutInflater().inflate(R.layout.master_abstract_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(mMasterContainerView, params);

		mContainerView = (RelativeLayout) AbstractActivity.this.getLayoutInflater().inflate(R.layout.abstract_layout, null);

		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.vault_screen_left_width),
				LayoutParams.MATCH_PARENT);
		mMasterContainerView.addView(mContainerView, leftParams);
		// Added to the container first; setContent places later content below this view's id.
		telvobexActionBar = (RelativeLayout) AbstractActivity.this.getLayoutInflater().inflate(R.layout.action_bar_holder, null);
		mContainerView.addView(telvobexActionBar);
		homeButton = (ImageButton) telvobexActionBar.findViewById(R.id.homeButton);
		badge = (TextView) telvobexActionBar.findViewById(R.id.textViewActionbarNotification);
		badge.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

	}

	/*
	 * (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onPause()
	 */
	@Override
	public void onPause() {
		// LoginScreen never registers these observers in onResume, so it skips removal too; both
		// checks must stay matched.
		if (!(this instanceof LoginScreen)) {
			// The wipe observer lives on the MiscHelpers hub and the other two on the client hub;
			// removal must target the hub each was added to.
			MiscHelpers.currentEventHub().deleteObserver(blockWipeObserver);
			VZAppContext.getInstance().getClient().getEventHub().deleteObserver(networkSwitchObserver);
			VZAppContext.getInstance().getClient().getEventHub().deleteObserver(appReloadObserver);
		}
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.fragment.app.FragmentActivity#onResume()
	 */
	@Override
	public void onResume() {
		VersionedUIManageble versionedUIManager = VZAppContext.getInstance().getVersionedUIManager();
		if (versionedUIManager != null) {
			LocaleManager localeManager = versionedUIManager.getLocaleManager();
			if (localeManager != null) {
				localeManager.setLocale(localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault(),
						AbstractActivity.this);
			}
		}

		// Observers are registered after super.onResume, and at most once per resume because
		// onPause removes them.
		super.onResume();
		if (!(this instanceof LoginScreen)) {
			MiscHelpers.currentEventHub().addObserver(blockWipeObserver);
			VZAppContext.getInstance().getClient().getEventHub().addObserver(networkSwitchObserver);
			VZAppContext.getInstance().getClient().getEventHub().addObserver(appReloadObserver);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		
		if (VZAppContext.getInstance().getVersionedUIManager() != null) {
			LocaleManager localeManager = VZAppContext.getInstance().getVersionedUIManager().getLocaleManager();
			if (localeManager != null) {
				localeManager.setLocale(localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault(),
						AbstractActivity.this);
			}
		}

		super.onStart();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		// Closes the shared OK dialog so it doesn't stay up after the activity stops.
		VZControlHelper.dismissAlertIfRunning(okDialog);
	}

	/**
	 * Removes the home button listener.
	 */
	public void removeHomeButtonListener() {
		homeButton.setOnClickListener(null);
	}

	/**
	 * Sets the action bar.
	 *
	 * @param view
	 *            the new action bar
	 */
	public void setActionBar(View view) {

		// The bar is shown even when view is null; in that case its contents stay unchanged.
		showActionBar();
		if (telvobexActionBar != null && view != null) {
			// removeAllViews also detaches homeButton and badge, so both are added back after the
			// new view and drawn above it.
			telvobexActionBar.removeAllViews();
			// The new view's height is fixed to actionbar_height, whatever layout params it had
			// before.
			view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.actionbar_height)));
			telvobexActionBar.addView(view);
			telvobexActionBar.addView(homeButton);
			telvobexActionBar.addView(badge);
		}

	}

	/**
	 * Sets the content.
	 *
	 * @param layoutId
	 *            the new content
	 */
	public void setContent(int layoutId) {

		// The layout root must be a RelativeLayout or this cast fails; each call adds another view
		// without removing earlier content.
		mContent = (RelativeLayout) AbstractActivity.this.getLayoutInflater().inflate(layoutId, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, getTelvobexActionBar().getId());
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mContainerView.addView(mContent, params);
	}

	

	/**
	 * Sets the home button listener.
	 *
	 * @param listener
	 *            the new home button listener
	 */
	public void setHomeButtonListener(View.OnClickListener listener) {
		homeButton.setOnClickListener(listener);
	}

	/**
	 * Show action bar.
	 */
	public void showActionBar() {
		// isShown is false when any ancestor is hidden, so setVisibility may also run when the bar
		// itself is already visible.
		if (telvobexActionBar != null && !telvobexActionBar.isShown()) {
			telvobexActionBar.setVisibility(View.VISIBLE);
		}
	}

	
}
