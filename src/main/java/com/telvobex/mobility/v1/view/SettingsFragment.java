/*
 * Shows the settings screen: it builds a list of preference rows from the signed-in user, reacts
 * to taps on those rows, and writes changed toggles back. load() reads the user from the app
 * client and feeds the list adapter. onResume and onPause add and remove an event-hub observer
 * that reruns load(). The toggle switches only change the showHiddenFiles and showNotifications
 * fields; save() compares them with the user and sends an update only when one differs. As an
 * AsyncCallback, a force-logout success logs the user out and a failure goes to the common
 * exception handling, both on the UI thread.
 */
package com.telvobex.mobility.v1.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.exception.NetworkNotAvailableException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PinViewController;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;
import com.telvobex.mobility.v2.view.material.AbstractVaultActivity;
import com.telvobex.mobility.v2.view.material.NetworkSettingsFragment;
import com.telvobex.mobility.v2.view.material.ProfileFragment;
import com.telvobex.mobility.v2.view.material.SettingsFragment.SettingsFragmentListener;
import com.telvobex.mobility.v2.view.material.WebviewActivity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class SettingsFragment extends AbstractPreferenceFragment implements AsyncCallback {

	/**
	 * Set in load() and cleared in onDestroy() and on forced logout; save() does nothing while it
	 * is null.
	 */
	public User user;
	/**
	 * Pending toggle values. load() seeds them from the user and save() compares them with the
	 * user.
	 */
	public boolean showHiddenFiles;
	public boolean showNotifications;
	/**
	 * Kept so that onDestroy() and the async callbacks can close them. progressDialog is shared by
	 * the log upload and the logout progress.
	 */
	public ProgressDialog progressDialog;
	public AlertDialog alertDialog;

	/**
	 * Set only when the host activity implements SettingsFragmentListener; every use checks it for
	 * null.
	 */
	public SettingsFragmentListener fragmentListener;

	/**
	 * Rebuilds the whole row list on each call, so a reload replaces every row. The user is read
	 * before the activity check, so it is refreshed even when the fragment is detached and no rows
	 * get built.
	 */
	@Override
	public void load() {

		VZUtilities.adjustTimingWindow();

		user = VZAppContext.getInstance().getClient().getUser();

		VZUIPolicyManager.getInstance().cellularDataSyncLimitPerMonth();

		if (getActivity() == null) {
			return;
		}

		/*
		 * Populate list data
		 */
		ArrayList<VZPreferenceModel> dataList = new ArrayList<>();

		long userQuota = user.getQuota();
		long userConsumption = user.getActualUsage();

		// Header
		VZPreferenceModel monthlyConsumptionPreference = new VZPreferenceModel();
		monthlyConsumptionPreference.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_PROGRESSBAR);
		monthlyConsumptionPreference.setReadOnly(true);
		monthlyConsumptionPreference.setContentName(user.getName());
		// Usage as a whole percent of quota: 250 MB of 1000 MB gives 0.25 * 100 = 25. With a zero
		// quota the float division gives Infinity (or NaN when usage is also zero), and the int
		// cast turns that into Integer.MAX_VALUE (or 0).
		monthlyConsumptionPreference.setProgress(
				(int) (((float) userConsumption / (float) userQuota) * 100));
		// Fills the dynamic_quota format with usage first and quota second, both as human-readable
		// byte counts.
		monthlyConsumptionPreference.setSubContentName(String.format(getString(R.string.dynamic_quota),
				VZFileUtils.humanReadableByteCount(userConsumption),
				VZFileUtils.humanReadableByteCount(userQuota)));
		monthlyConsumptionPreference.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);

		dataList.add(monthlyConsumptionPreference);

		// Network settings
		VZPreferenceModel networkSettings = new VZPreferenceModel();
		networkSettings.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		networkSettings.setReadOnly(true);
		networkSettings.setSectionName(" ");
		networkSettings.setContentName(getString(R.string.network_settings));
		networkSettings.setImageResourceId(R.drawable.disclosure_indicator);
		networkSettings.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);

		// Pin Change
		VZPreferenceModel changePin = MiscHelpers.addPreferenceModel(dataList, networkSettings);
		// changePin is the model returned by the helper call that was given networkSettings;
		// networkSettings is never added to dataList directly here. The same chaining links
		// sendLogs to appVersionPref and appVersionPref to privacyPolicy.
		changePin.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		changePin.setReadOnly(true);
		changePin.setSectionName(" ");
		changePin.setContentName(getString(R.string.change_pin));
		changePin.setImageResourceId(R.drawable.disclosure_indicator);
		changePin.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);

		/*
		 * List Section
		 */
		VZPreferenceModel listSwitch = MiscHelpers.addPreferenceModel(dataList, changePin);
		// Re-seeded from the user on every load, so an unsaved toggle is reset whenever load()
		// runs again.
		showHiddenFiles = user.showHiddenFiles();
		listSwitch.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
		listSwitch.setSectionName(" ");
		listSwitch.setContentName(getString(R.string.show_hidden_files_folders));
		listSwitch.setChecked(showHiddenFiles);
		listSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the field changes here; the user and the server are updated later by
				// save().
				showHiddenFiles = isChecked;
				// We need refreshing of viewmodel now
				if (fragmentListener != null) {
					fragmentListener.refreshRequired();
				}

			}
		});
		dataList.add(listSwitch);

		/*
		 * Show Notifications
		 */
		VZPreferenceModel showNotificationsSwitch = new VZPreferenceModel();
		showNotifications = user.showNotifications();
		showNotificationsSwitch.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
		showNotificationsSwitch.setSectionName(" ");
		showNotificationsSwitch.setContentName(getString(R.string.show_notifications));
		showNotificationsSwitch.setChecked(showNotifications);
		showNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unlike the hidden-files switch, this one asks for no refresh; the value takes
				// effect in save().
				showNotifications = isChecked;
			}
		});
		dataList.add(showNotificationsSwitch);

		/*
		 * Send logs section
		 */
		VZPreferenceModel sendLogs = new VZPreferenceModel();
		sendLogs.setContentName(getString(R.string.send_logs));
		sendLogs.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		sendLogs.setSectionName(" ");
		sendLogs.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);

		VZPreferenceModel appVersionPref = MiscHelpers.addPreferenceModel(dataList, sendLogs);

		/*
		 * About section
		 */
		String version = getString(R.string.unknown);
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// For example, versionName 2.4 with versionCode 57 gives "2.4 (57)". On any lookup
			// error the localized unknown string stays.
			version = pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}

		appVersionPref.setReadOnly(true);
		appVersionPref.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		appVersionPref.setSectionName(getString(R.string.app_version));
		appVersionPref.setContentName(version);

		VZPreferenceModel privacyPolicy = MiscHelpers.addPreferenceModel(dataList, appVersionPref);
		privacyPolicy.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_LINK);
		privacyPolicy.setContentName(getString(R.string.privacy_policy_key));
		privacyPolicy.setFooterText(getString(R.string.copyright_text));

		dataList.add(privacyPolicy);

		/*
		 * Feed the list
		 */
		mListAdapter.setData(dataList);
		// Redraws with the new rows; onItemClick later reads the rows back from this adapter by
		// position.
		mListAdapter.notifyDataSetChanged();

	}

	/**
	 * Reruns load() on reload events, but only while registered, which is between onResume and
	 * onPause.
	 */
	public Observer reloadObserver = new PagesReloadObserver() {

		@Override
		public void update(Observable observable, Object data) {
			Log.i(VZConfig.APP_TAG, "Updating Settings Fragment");
			SettingsFragment.this.load();
		}
	};

	/**
	 * This overload also sets the action bar title; the Activity overload only stores the
	 * listener.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		Activity activity = getActivity();
		if ((activity instanceof SettingsFragmentListener)) {
			fragmentListener = (SettingsFragmentListener) activity;
			// Set UI strings
			fragmentListener.setActionBarTitle(R.string.settings);
		}
	}

	@Override
	public void onDestroy() {
		// Closes any open dialog and drops the adapter and the user; a later save() then finds
		// user null and sends nothing.
		VZControlHelper.dismissAlertIfRunning(alertDialog);
		VZControlHelper.cancelDailogIfRunning(progressDialog);
		mListAdapter = null;
		user = null;
		super.onDestroy();
	}

	/**
	 * Posts to the UI thread the closing of the progress dialog and the common exception handling;
	 * nothing happens when there is no activity.
	 */
	@Override
	public void onFailure(final Exception exception) {

		final Activity activity = getActivity();
		if (activity != null) {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					VZControlHelper.cancelDailogIfRunning(progressDialog);
					VZUtilities.commonExpectionHandler(exception, activity);
				}
			});
		}

	}

	/**
	 * Rows are told apart by their content name, compared case-insensitively with resource strings
	 * or with the user's name. The checks run in order, so if two names match, the first branch
	 * wins.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		VZPreferenceModel p = mListAdapter.getItem(position);

		final String contentName = p.getContentName();
		if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.change_pin))) {
			/*
			 * Change PIN
			 */

			final Activity activity = getActivity();
			if (activity != null) {
				VZControlHelper.showOkCancelDialog(activity, activity.getString(R.string.yes),
						activity.getString(R.string.no), activity.getString(R.string.caution),
						activity.getString(R.string.alert_message_pin_change), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The first PIN prompt must succeed before the second one is
								// shown; an incorrect entry does nothing in either prompt.
								dialog.dismiss();
								((AbstractVaultActivity) getActivity())
										.decorateWithPin(new PinViewController.OnPinEnteredCallback() {
											@Override
											public void userDidEnterIncorrectPin() {
											}

											@Override
											public void userDidEnterCorrectPin() {
												/*
												 * Reset the secret first and
												 * flag that the PIN is being
												 * changed
												 */
												VZAppContext.getInstance().getClient().setUserDidEnterSecret(false);
												VZApplication.setIsChangingPIN(true);

												((AbstractVaultActivity) getActivity())
														.decorateWithPin(new PinViewController.OnPinEnteredCallback() {
															@Override
															public void userDidEnterIncorrectPin() {
															}

															@Override
															public void userDidEnterCorrectPin() {
																// Marks the secret as entered again and clears the
																// PIN-change flag before the success toast.
																VZAppContext.getInstance().getClient()
																		.setUserDidEnterSecret(true);
																VZApplication.setIsChangingPIN(false);
																VZUtilities.showToast(activity,
																		R.string.success_pin_change);
															}
														}, true);
											}
										}, true);

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
			}
		} else if (!VZStringUtils.isNullOrEmpty(contentName)
				&& contentName.equalsIgnoreCase(getString(R.string.send_logs))) {
			/*
			 * Send Debug Logs
			 */
			alertDialog = VZControlHelper.showOkCancelDialog(getActivity(), getString(R.string.send),
					getString(R.string.cancel), getString(R.string.confirm),
					getString(R.string.alert_message_send_logs), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The task is obtained before the progress dialog is created, so the
							// dialog's cancel listener can cancel it.
							final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient()
									.sendDebugLogToTelvobexSupport(getActivity(), new AsyncCallback() {

										@Override
										public void onSuccess(Object data) {
											// Both outcomes close the progress dialog through
											// runOnActivityUi, which drops the work if the
											// fragment is detached.
											runOnActivityUi(SettingsFragment.this, new Runnable() {

												@Override
												public void run() {
													VZControlHelper.dismissDailogIfRunning(progressDialog);
												}
											});
										}

										@Override
										public void onFailure(final Exception exception) {

											runOnActivityUi(SettingsFragment.this, new Runnable() {

												@Override
												public void run() {
													VZControlHelper.dismissDailogIfRunning(progressDialog);

													// A network-unavailable error gets the common
													// exception dialog; any other error shows only a
													// toast.
													if (exception instanceof NetworkNotAvailableException) {
														VZControlHelper.showCommonExceptionDialog(getActivity(),
																(VZException) exception, null);
													} else {
														VZUtilities.showToast(getActivity(),
																getString(R.string.error_uploading_logs));
													}
												}
											});
										}
									});

							progressDialog = VZControlHelper.showProgressDialog(getActivity(),
									getString(R.string.alert_uploading_logs), new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											// Cancelling the progress dialog cancels the upload; a
											// null task or an exception from cancel() is only
											// printed.
											try {
												if (task != null) {
													task.cancel();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else if (!VZStringUtils.isNullOrEmpty(contentName)
				&& contentName.equalsIgnoreCase(getString(R.string.network_settings))) {
			if (fragmentListener != null) {
				fragmentListener.loadFragment(new NetworkSettingsFragment(),
						NetworkSettingsFragment.class.getSimpleName());
			}
		} else if (!VZStringUtils.isNullOrEmpty(contentName)
				&& contentName.equalsIgnoreCase(user.getName())) {
			// Matches the header row, whose content name is the user's name.
			if (fragmentListener != null) {
				fragmentListener.loadFragment(new ProfileFragment(),
						ProfileFragment.class.getSimpleName());
			}
		} else if (!VZStringUtils.isNullOrEmpty(contentName)
				&& contentName.equalsIgnoreCase(getString(R.string.privacy_policy_key))) {
			Intent intent = new Intent(getActivity(), WebviewActivity.class);
			// The privacy policy address goes in EXTRA_STREAM as a Uri, and the row title goes in
			// the "name" extra.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getString(R.string.privacy_policy_val)));
			intent.putExtra("name", getString(R.string.privacy_policy_key));
			startActivity(intent);
		}

	}

	@Override
	public void onPause() {
		// Removing the observer here stops reloads while paused; onResume adds it back.
		MiscHelpers.currentEventHub().deleteObserver(reloadObserver);
		super.onPause();
	}

	@Override
	public void onResume() {
		MiscHelpers.currentEventHub().addObserver(reloadObserver);
		super.onResume();
	}

	@Override
	public void onSuccess(final Object data) {

		// Only a force-logout response is acted on, and other success data is ignored. user is
		// cleared at once, so a later save() sends nothing.
		if (data instanceof ForceLogoutResponse) {
			user = null;
			final Activity activity = getActivity();
			if (activity != null) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Dismiss blocking
						VZControlHelper.dismissDailogIfRunning(progressDialog);
						VZUtilities.logoutByUser(activity);
					}
				});
			}
		}

	}

	/**
	 * Copies each changed toggle into the user, then calls updateUser once if at least one of them
	 * differed. Flipping only notifications sends one update; with no change nothing is sent. Any
	 * exception is printed and swallowed.
	 */
	@Override
	public void save() {

		try {
			if (user != null) {
				boolean updateServer = false;
				if (showHiddenFiles != user.showHiddenFiles()) {
					user.setShowHiddenFiles(showHiddenFiles);
					updateServer = true;

				}

				if (showNotifications != user.showNotifications()) {
					user.setShowNotifications(showNotifications);
					updateServer = true;

				}

				if (updateServer) {
					VZAppContext.getInstance().getClient().updateUser(user);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts r to the UI thread of the fragment's activity, or drops it when the fragment has no
	 * activity.
	 */
	public static void runOnActivityUi(SettingsFragment fragment, Runnable r) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(r);
		}
	}

	/**
	 * Stores the logging-out dialog in progressDialog, replacing any reference held from a log
	 * upload. No dialog is shown without an activity.
	 */
	public void showProgressDialog() {
		final Activity activity = getActivity();
		if (activity != null) {
			try {
				progressDialog = VZControlHelper.showProgressDialog(activity, getString(R.string.alert_logging_out),
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the listener like the Context overload does, but sets no title.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SettingsFragmentListener) {
			fragmentListener = (SettingsFragmentListener) activity;
		}
	}
}
