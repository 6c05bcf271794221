/*
 * Base activity for vault screens that marks its window secure, keeps the chosen locale applied
 * across start, resume and configuration changes, and shows a PIN dialog on request. Between
 * onResume and onPause it registers four observers: one on the hub from
 * MiscHelpers.currentEventHub() and three on the client's event hub. Each observer hands its event
 * to the UI thread to show a network-switch alert, log out on a wipe, or prompt for an app or
 * language restart. The alertDialog field is shared by the network alert, the app-reload prompt
 * and the crash-report prompt, and onStop dismisses it. After a resume that follows a recorded
 * crash, the activity offers to send the crash logs.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvobex.mobility.PinSecureable;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.event.BlockWipeEventObserver;
import com.telvobex.mobility.v2.client.event.LanguageChangeObserver;
import com.telvobex.mobility.v2.client.event.NetworkSwitchAlertObserver;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PinViewController;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class AbstractVaultActivity extends AppCompatActivity implements PinSecureable {

	/**
	 * Unlike the other three observers, this one is added to the hub returned by
	 * MiscHelpers.currentEventHub() rather than to the client's event hub.
	 */
	public LanguageChangeObserver languageObserver;
	public Observer networkSwitchObserver;
	public Observer wipeObserver;
	public AlertDialog pinDialog;
	/**
	 * Holds the latest alert from the network-switch observer, the app-reload runnable or the
	 * crash prompt; each new one overwrites it, and onStop dismisses whatever it holds.
	 */
	public AlertDialog alertDialog;
	public ProgressDialog progressDailog;
	public Observer appReloadObserver;

	/**
	 * The observers are built once per instance, so onResume adds and onPause removes the same
	 * objects; java.util.Observable matches observers by equals when deleting.
	 */
	public AbstractVaultActivity() {

		super();

		languageObserver = new LanguageChangeHandler(this);

		networkSwitchObserver = new NetworkSwitchAlertObserver() {
			@Override
			public void update(final Observable o, final Object arg) {

				// Observable.notifyObservers calls update on the notifying thread, so the dialog
				// work is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Dismissing the earlier alert first means repeated switch events leave
						// only one alert on screen.
						VZControlHelper.dismissAlertIfRunning(alertDialog);

						alertDialog = VZControlHelper.showOkDialog(AbstractVaultActivity.this,
								AbstractVaultActivity.this.getString(R.string.alert),
								AbstractVaultActivity.this.getString(R.string.alert_message_network_switched), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										dialogInterface.dismiss();
									}
								});

					}
				});

			}
		};

		wipeObserver = new BlockWipeEventObserver() {
			@Override
			public void update(final Observable observable, final Object data) {
				Log.i(VZConfig.APP_TAG, "Wipe out  event Observer update request received..");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Only a VZStatus payload triggers the logout; any other payload,
						// including null, is ignored.
						if (data instanceof VZStatus) {
							VZUtilities.anyWhereLogout(AbstractVaultActivity.this, (VZStatus) data, null);
						}
					}
				});
			}
		};

		appReloadObserver = new AppReloadHandler(this);

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets the SECURE flag on the window of the Activity
		VZUtilities.setSecureFlag(getWindow());

	}

	@Override
	public void onPause() {

		// Removing all four observers before super.onPause stops a paused screen from reacting to
		// hub events.
		MiscHelpers.currentEventHub().deleteObserver(languageObserver);
		VZAppContext.getInstance().getClient().getEventHub().deleteObserver(wipeObserver);
		VZAppContext.getInstance().getClient().getEventHub().deleteObserver(networkSwitchObserver);
		VZAppContext.getInstance().getClient().getEventHub().deleteObserver(appReloadObserver);

		super.onPause();

	}

	@Override
	public void onResume() {

		VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
		if (uiManager != null) {
			LocaleManager localeManager = uiManager.getLocaleManager();
			if (localeManager != null) {
				// Falls back to the product default when no locale has been selected, and applies
				// it before super.onResume runs.
				Locale defaultLocale = localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault();
				localeManager.setLocale(defaultLocale, this);
			}
		}

		super.onResume();

		// java.util.Observable skips an observer that is already registered, so repeated resumes
		// do not duplicate callbacks.
		MiscHelpers.currentEventHub().addObserver(languageObserver);
		VZAppContext.getInstance().getClient().getEventHub().addObserver(wipeObserver);
		VZAppContext.getInstance().getClient().getEventHub().addObserver(networkSwitchObserver);
		VZAppContext.getInstance().getClient().getEventHub().addObserver(appReloadObserver);

		// Checked on every resume; sendCrashLogs clears the crash flag first, so each recorded
		// crash prompts once.
		if (VZApplication.getLogger().appDidCrashedLastTime(this)) {
			sendCrashLogs();
		}
	}

	@Override
	public void onStart() {

		// Same selected-or-default locale choice as onResume, applied before super.onStart.
		if (VZAppContext.getInstance().getVersionedUIManager() != null) {
			LocaleManager localeManager = VZAppContext.getInstance().getVersionedUIManager().getLocaleManager();

			if (localeManager != null) {
				Locale defaultLocale = localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault();
				localeManager.setLocale(defaultLocale, this);
			}
		}
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses the shared alert so it does not stay attached to a stopped activity.
		VZControlHelper.dismissAlertIfRunning(alertDialog);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
		if (uiManager != null) {
			LocaleManager localeManager = uiManager.getLocaleManager();
			if (localeManager != null) {
				// Passes the selected locale as it is, without the product-default fallback used
				// in onStart and onResume.
				localeManager.setLocale(localeManager.getSelectedLocale(), this);
			}
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Replaces any open PIN dialog with a new non-cancelable one built around the pin layout and
	 * the given callback; any exception is caught and printed, so a failure leaves no PIN dialog
	 * open.
	 */
	@Override
	public void decorateWithPin(final PinViewController.OnPinEnteredCallback onPinEnteredCallback, final boolean addTouchID) {

		try {
			VZControlHelper.dismissAlertIfRunning(pinDialog);

			final AlertDialog.Builder pinAlertDialogBuilder = VZControlHelper.getPinAlertDialogBuilder(AbstractVaultActivity.this);
			pinAlertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Acts only on the release of a back press that was not canceled, so one press
					// opens the home screen once; returning true consumes the key.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
						Intent launchNextActivity;
						launchNextActivity = new Intent(Intent.ACTION_MAIN);
						launchNextActivity.addCategory(Intent.CATEGORY_HOME);
						launchNextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(launchNextActivity);
						return true;
					}
					return false;
				}
			});// Back button sends the user to the home screen

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			/*
			 * Inflate the Alert Dialog with pin view and add the action events
			 */
			View dialogWithPinView = inflater.inflate(R.layout.activity_pin_screen, null, false);

			// Built for its work on the inflated view; the instance itself is not kept.
			new PinViewController(dialogWithPinView, onPinEnteredCallback, addTouchID);

			pinAlertDialogBuilder.setView(dialogWithPinView);

			pinDialog = pinAlertDialogBuilder.create();

			// Non-cancelable, so the dialog does not close on its own; the back key is handled by
			// the listener above.
			pinDialog.setCancelable(false);

			pinDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismissPinDialog() {
		VZControlHelper.dismissAlertIfRunning(pinDialog);
	}

	/**
	 * Clears the crash flag before asking, so declining still stops the prompt on later resumes;
	 * choosing to send starts an asynchronous upload through the client.
	 */
	public void sendCrashLogs() {

		VZApplication.getLogger().setCrashFlag(this, false);

		DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				dialogInterface.dismiss();
			}
		};

		DialogInterface.OnClickListener okClicl = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				// The dialog is dismissed before the upload starts, so nothing stays on screen
				// while it runs.
				dialogInterface.dismiss();

				VZAppContext.getInstance().getClient().sendCrashLogToTelvobexSupport(AbstractVaultActivity.this, new AsyncCallback() {
					@Override
					public void onSuccess(Object o) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}

					@Override
					public void onFailure(Exception ex) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

							}
						});
					}
				});

			}
		};

		// Kept in alertDialog, so onStop dismisses the prompt if the user leaves without
		// answering.
		alertDialog = VZControlHelper.showOkCancelDialog(this, getString(R.string.send), getString(R.string.cancel), getString(R.string.confirm),
				getString(R.string.alert_message_report_crash), okClicl, cancelClick);
	}

}
