/*
 * Shows the settings screen as a list of preference rows. load() rebuilds the rows from the
 * current user and app settings, and onItemClick tells rows apart by their localized text to start
 * a PIN change, a log upload or the language picker, or to open network settings, the profile or
 * the privacy policy. The two switches only set the showHiddenFiles and showNotifications fields,
 * which save() writes to the user when they differ. The progressDialog and alertDialog fields are
 * shared with the language classes and the upload callbacks, and onDestroy closes them. Observers
 * added in onResume and removed in onPause call load() on user-info or page reloads.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.event.UserInfoReloadObserver;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PinViewController;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZPreferenceModel.PREFERENCE_TYPE;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class SettingsFragment extends AbstractPreferenceFragment implements AsyncCallback {

	public User user;
	/**
	 * Holds whichever progress dialog was opened last: loading languages, setting a language,
	 * uploading logs or logging out. Completion code reads this field when it runs, so it closes
	 * whatever dialog is stored at that moment.
	 */
	public ProgressDialog progressDialog;
	public SettingsFragmentListener listener;

	/**
	 * Toggle values not yet saved; load() resets them from the user, and save() compares them
	 * against it.
	 */
	public boolean showHiddenFiles;
	public boolean showNotifications;

	/**
	 * Set by the send-logs confirmation and by LocaleChangeErrorNotifier; dismissed in onDestroy.
	 */
	public AlertDialog alertDialog;
	/**
	 * Rebuilds the list whenever notified; it is added to the event hub in onResume and removed in
	 * onPause, so it only fires while the fragment is resumed.
	 */
	public Observer userInfoObserver = new UserInfoReloadObserver() {
		public void update(Observable observable, Object data) {
			Log.i(VZConfig.APP_TAG, "Updating Profile Fragment");
			load();
		}
	};

	public Observer pagesObserver = new PagesReloadObserver() {
		public void update(Observable observable, Object data) {
			Log.i(VZConfig.APP_TAG, "Updating Settings Fragment");
			load();
		}
	};

	/**
	 * Posts the runnable to the hosting activity's UI thread, or drops it when the fragment has no
	 * activity at the time of the call.
	 */
	public static void runOnUiThreadIfAttached(SettingsFragment fragment, Runnable runnable) {
		if (fragment.getActivity() != null) {
			fragment.getActivity().runOnUiThread(runnable);
		}
	}

	@Override
	public void load() {
		VZUtilities.adjustTimingWindow();
		this.user = VZAppContext.getInstance().getClient().getUser();
		VZUIPolicyManager.getInstance().cellularDataSyncLimitPerMonth();
		// The user is fetched before this check, so the field is updated even when detached; rows
		// are built only when an activity is present.
		if (getActivity() == null) {
			return;
		}
		ArrayList<VZPreferenceModel> preferenceModels = new ArrayList<VZPreferenceModel>();
		long quota = user.getQuota();
		long used = user.getActualUsage();
		VZPreferenceModel preferenceModel = new VZPreferenceModel();
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_PROGRESSBAR);
		preferenceModel.setReadOnly(true);
		preferenceModel.setContentName(user.getName());
		// Percentage of quota used, truncated: used 250 and quota 1000 give 25, and 999 of 1000
		// gives 99.
		int progress = (int) (((float) used / quota) * 100);
		preferenceModel.setProgress(progress);
		preferenceModel.setSubContentName(String.format(getString(R.string.dynamic_quota),
				VZFileUtils.humanReadableByteCount(used),
				VZFileUtils.humanReadableByteCount(quota)));
		preferenceModel.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
		preferenceModels.add(preferenceModel);

		preferenceModel = new VZPreferenceModel();
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		preferenceModel.setReadOnly(true);
		preferenceModel.setSectionName(" ");
		preferenceModel.setContentName(getString(R.string.network_settings));
		preferenceModel.setImageResourceId(R.drawable.disclosure_indicator);
		preferenceModel.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
		// The model returned here is the one set up below for the next row, the change-PIN entry.
		preferenceModel = MiscHelpers.addPreferenceModel(preferenceModels, preferenceModel);

		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		preferenceModel.setReadOnly(true);
		preferenceModel.setSectionName(" ");
		preferenceModel.setContentName(getString(R.string.change_pin));
		preferenceModel.setImageResourceId(R.drawable.disclosure_indicator);
		preferenceModel.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
		preferenceModel = MiscHelpers.addPreferenceModel(preferenceModels, preferenceModel);

		// Read from the user before the switch is built, so save() sees no difference until the
		// switch is flipped.
		showHiddenFiles = user.showHiddenFiles();
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TOGGLE);
		preferenceModel.setSectionName(" ");
		preferenceModel.setContentName(getString(R.string.show_hidden_files_folders));
		preferenceModel.setChecked(showHiddenFiles);
		// Only the hidden-files switch asks the host to refresh; the notifications switch below
		// just stores its value.
		preferenceModel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showHiddenFiles = isChecked;
				if (listener != null) {
					listener.refreshRequired();
				}
			}
		});
		preferenceModels.add(preferenceModel);

		preferenceModel = new VZPreferenceModel();
		showNotifications = user.showNotifications();
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TOGGLE);
		preferenceModel.setSectionName(" ");
		preferenceModel.setContentName(getString(R.string.show_notifications));
		preferenceModel.setChecked(showNotifications);
		preferenceModel.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				showNotifications = isChecked;
			}
		});
		preferenceModels.add(preferenceModel);

		preferenceModel = new VZPreferenceModel();
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		preferenceModel.setSectionName(getString(R.string.language));
		Locale locale = VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale();
		// Language name written in that language itself, e.g. a German locale shows Deutsch;
		// onItemClick finds this row by its section name, not its content.
		String displayLangunage = locale.getDisplayLanguage(locale);
		preferenceModel.setContentName(displayLangunage);
		preferenceModel.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
		preferenceModel = MiscHelpers.addPreferenceModel(preferenceModels, preferenceModel);

		preferenceModel.setContentName(getString(R.string.send_logs));
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		preferenceModel.setSectionName(" ");
		preferenceModel.setLayoutBackgroundResourceId(R.drawable.abstract_listitem_bckg);
		preferenceModel = MiscHelpers.addPreferenceModel(preferenceModels, preferenceModel);
		
		
		// Falls back to the unknown string if the package lookup throws; on success it reads as
		// versionName, a space, then versionCode in parentheses.
		String versionName = getString(R.string.unknown);
		try {
			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			versionName = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferenceModel.setReadOnly(true);
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
		preferenceModel.setSectionName(getString(R.string.app_version));
		preferenceModel.setContentName(versionName);
		preferenceModel = MiscHelpers.addPreferenceModel(preferenceModels, preferenceModel);

	
		preferenceModel.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_LINK);
		preferenceModel.setContentName(getString(R.string.privacy_policy_key));
		preferenceModel.setFooterText(getString(R.string.copyright_text));
		preferenceModels.add(preferenceModel);

		mListAdapter.setData(preferenceModels);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Activity activity = getActivity();
		if (activity instanceof SettingsFragmentListener) {
			this.listener = (SettingsFragmentListener) activity;
			this.listener.setActionBarTitle(R.string.settings);
		}
	}

	@Override
	public void onDestroy() {
		
		VZControlHelper.dismissAlertIfRunning(this.alertDialog);
		VZControlHelper.cancelDailogIfRunning(this.progressDialog);
		this.mListAdapter = null;
		this.user = null;
		super.onDestroy();
	}

	@Override
	public void onFailure(final Exception exception) {

		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					VZControlHelper.cancelDailogIfRunning(progressDialog);
					VZUtilities.commonExpectionHandler(exception, activity);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VZPreferenceModel preferenceModel = this.mListAdapter.getItem(position);
		String sectionName = preferenceModel.getSectionName();
		String contentName = preferenceModel.getContentName();
		if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.change_pin))) {
			final Activity activity = getActivity();
			if (activity != null) {
				VZControlHelper.showOkCancelDialog(activity, activity.getString(R.string.yes), activity.getString(R.string.no), activity.getString(R.string.caution), activity.getString(R.string.alert_message_pin_change),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								AbstractVaultActivity vaultActivity = ((AbstractVaultActivity) getActivity());
								// First PIN callback: a correct entry starts the change; a wrong
								// one does nothing here.
								vaultActivity.decorateWithPin(new PinViewController.OnPinEnteredCallback() {

									public void userDidEnterIncorrectPin() {

									}

									public void userDidEnterCorrectPin() {
										// Clears the entered-secret flag and marks a PIN change in
										// progress before the second prompt opens.
										VZAppContext.getInstance().getClient().setUserDidEnterSecret(false);
										VZApplication.setIsChangingPIN(true);
										AbstractVaultActivity vaultActivity = ((AbstractVaultActivity) getActivity());
										vaultActivity.decorateWithPin(new PinViewController.OnPinEnteredCallback() {

											public void userDidEnterCorrectPin() {
												// Second prompt succeeded: restores the flag, ends
												// the PIN-change state and confirms with a toast.
												VZAppContext.getInstance().getClient().setUserDidEnterSecret(true);
												VZApplication.setIsChangingPIN(false);
												VZUtilities.showToast(activity, R.string.success_pin_change);
											
											}

											public void userDidEnterIncorrectPin() {

											}
										}, true);
									}
								}, true);
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

			}
		} else if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.send_logs))) {
			// Send logs asks for confirmation first; the dialog is kept in alertDialog so
			// onDestroy can dismiss it.
			this.alertDialog = VZControlHelper.showOkCancelDialog(getActivity(), getString(R.string.send), getString(R.string.cancel), getString(R.string.confirm), getString(R.string.alert_message_send_logs), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The upload starts first and its task is captured, so the progress dialog
					// below can cancel it.
					final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().sendDebugLogToTelvobexSupport(getActivity(), new AsyncCallback() {

						public void onFailure(final Exception exception) {
							// Both outcomes close the progress dialog on the UI thread; only
							// failure also shows a toast.
							SettingsFragment.runOnUiThreadIfAttached(SettingsFragment.this, new Runnable() {												
								public void run() {
									VZControlHelper.dismissDailogIfRunning(progressDialog);
									VZUtilities.showToast(getActivity(),getString(R.string.error_uploading_logs));
								}
							});
								

						}

						public void onSuccess(final Object obj) {
							SettingsFragment.runOnUiThreadIfAttached(SettingsFragment.this, new Runnable() {
								public void run() {
									VZControlHelper.dismissDailogIfRunning(progressDialog);
								}
							});
							
						}
						
					});
					// Opened after the upload starts; cancelling it cancels the task, skips a null
					// task and prints any error thrown by cancel.
					progressDialog = VZControlHelper.showProgressDialog(getActivity(), getString(R.string.alert_uploading_logs), new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {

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

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		} else if (!VZStringUtils.isNullOrEmpty(sectionName) && sectionName.equals(getString(R.string.language))) {
			// Shows a loading dialog and gathers the locales on a new thread; LanguageListDisplay
			// closes this dialog when the list is ready.
			Activity activity = getActivity();
			if (activity != null) {
				this.progressDialog = VZControlHelper.showProgressDialog(activity, getString(R.string.alert_loading), null);
				new Thread(new LanguageLoader(this)).start();
			}
		} else if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.network_settings))) {
			// The network settings and profile rows open other fragments through the host and do
			// nothing without a listener.
			if (listener != null) {
				listener.loadFragment(new NetworkSettingsFragment(), NetworkSettingsFragment.class.getSimpleName());
			}
		}else if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(user.getName())) {
			if (listener != null) {
				listener.loadFragment(new ProfileFragment(), ProfileFragment.class.getSimpleName());
			}
		}else if (!VZStringUtils.isNullOrEmpty(contentName) && contentName.equalsIgnoreCase(getString(R.string.privacy_policy_key))) {
			// Opens the in-app web view with the policy address as EXTRA_STREAM and its title
			// under the name key.
			Intent browserIntent = new Intent(getActivity(), WebviewActivity.class);
			browserIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(getString(R.string.privacy_policy_val)));
			browserIntent.putExtra("name", getString(R.string.privacy_policy_key));
			startActivity(browserIntent);
		}

	}

	@Override
	public void onPause() {
		// Removes both reload observers while paused, so load() is not triggered off screen.
		MiscHelpers.currentEventHub().deleteObserver(userInfoObserver);
		VZAppContext.getInstance().getClient().getEventHub().deleteObserver(pagesObserver);
		super.onPause();
	}

	@Override
	public void onResume() {
		MiscHelpers.currentEventHub().addObserver(userInfoObserver);
		VZAppContext.getInstance().getClient().getEventHub().addObserver(pagesObserver);
		super.onResume();
	}

	public void onSuccess(Object obj) {
		// Only a ForceLogoutResponse is handled: the user is cleared and, if attached, the
		// progress dialog is closed and logout runs on the UI thread. Other results are ignored.
		if (obj instanceof ForceLogoutResponse) {
			this.user = null;
			final Activity activity = getActivity();
			if (activity != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						VZControlHelper.dismissDailogIfRunning(progressDialog);
						VZUtilities.logoutByUser(activity);
					}
				});
			}

		}
	}

	@Override
	public void save() {
		// Writes switch changes back to the user with at most one updateUser call; nothing happens
		// when user is null, and any error is printed.
		try {
			if (user != null) {
				boolean modified = false;

				// E.g. showHiddenFiles is true while the user has false: the user is set to true
				// and modified is marked. If both switches differ, there is still only one update
				// call.
				if (showHiddenFiles != user.showHiddenFiles()) {
					user.setShowHiddenFiles(showHiddenFiles);
					modified = true;
				}

				if (showNotifications != user.showNotifications()) {
					user.setShowNotifications(showNotifications);
					modified = true;
				}

				if (modified) {
					VZAppContext.getInstance().getClient().updateUser(user);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void showProgressDialog() {
		Activity activity = getActivity();
		if (activity != null) {
			try {
				// Uses the logging-out text; onSuccess closes this dialog when a
				// ForceLogoutResponse arrives.
				this.progressDialog = VZControlHelper.showProgressDialog(activity, getString(R.string.alert_logging_out), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SettingsFragmentListener) {
			this.listener = (SettingsFragmentListener) activity;
		}
	}

	/**
	 * Host activity contract: swap fragments, set the title, and refresh after the hidden-files
	 * switch changes.
	 */
	public interface SettingsFragmentListener {
		void loadFragment(Fragment fragment, String tag);
		void setActionBarTitle(int resId);
		void refreshRequired();
	}

}
