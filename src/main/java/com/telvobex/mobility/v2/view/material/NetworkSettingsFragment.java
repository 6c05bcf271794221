/*
 * Shows the network settings screen as a list of preference models: the sync cycle dates, total,
 * cellular and Wi-Fi data used, a seek bar for the user's monthly cellular sync limit, and two
 * read-only policy toggles. load() rebuilds the whole list from the client's current user and the
 * UI policy. It runs again whenever the user-info or page-reload observers fire, and these are
 * registered only between onResume and onPause. Moving the seek bar writes the new limit straight
 * into the held user and sets dirty. save() sends that user to the client only when dirty is set.
 * The class also serves as the async callback of a logout flow.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.event.PagesReloadObserver;
import com.telvobex.mobility.v2.client.event.UserInfoReloadObserver;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceAdapter;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class NetworkSettingsFragment extends AbstractPreferenceFragment implements AsyncCallback {
	/**
	 * Seek bar units per byte of cellular limit, equal to 100 divided by the policy's monthly
	 * limit and recomputed on each load. With a 1000-byte limit the scale is 0.1, so a 500-byte
	 * user limit shows as progress 50.
	 */
	public float cellularUsageScale = 1;
	public User user;
	/**
	 * Set when the seek bar changes the limit; save() uploads the user only while this is true.
	 */
	public boolean dirty = false;
	public SettingsFragment.SettingsFragmentListener settingsListener;

	public ProgressDialog progressDialog;

	/**
	 * Added in onResume and removed in onPause, so reloads from this observer and the one below
	 * happen only while the page is in the foreground.
	 */
	public Observer userInfoObserver = new UserInfoReloadObserver() {
		@Override
		public void update(Observable observable, Object object) {
			Log.i(VZConfig.APP_TAG, "Updating Profile Fragment");
			load();
		}
	};

	public Observer pagesObserver = new PagesReloadObserver() {
		@Override
		public void update(Observable observable, Object object) {
			Log.i(VZConfig.APP_TAG, "Updating Settings Fragment");
			load();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	@Override
	public void load() {
		VZUtilities.adjustTimingWindow();
		this.user = VZAppContext.getInstance().getClient().getUser();
		long usedData = this.user.getDataSyncPerMonthOverData();
		long usedDataWiFi = this.user.getDataSyncPerMonthOverWifi();
		long mobileDataLimitPerMonth = VZUIPolicyManager.getInstance().cellularDataSyncLimitPerMonth();
		// Float division; if the policy limit is 0, the result is Infinity rather than an
		// exception.
		this.cellularUsageScale = 100.0F / mobileDataLimitPerMonth;
		Activity activity = NetworkSettingsFragment.this.getActivity();
		// The user and the scale are refreshed even when the fragment is detached, but the rows
		// are built only when an activity exists, because getString needs one.
		if (activity != null) {
			ArrayList<VZPreferenceModel> preferenceModelArrayList = new ArrayList<VZPreferenceModel>();

			VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
			// The cycle-dates row is added only when both a versioned UI manager and a locale
			// manager exist, since both dates are formatted in the selected locale.
			if (versionedUIManageble != null) {
				LocaleManager localeManager = versionedUIManageble.getLocaleManager();
				if (localeManager != null) {
					VZPreferenceModel dataSyncDatesModel = new VZPreferenceModel();
					dataSyncDatesModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
					dataSyncDatesModel.setSectionName(getString(R.string.data_sync_per_month));
					dataSyncDatesModel.setReadOnly(true);
					dataSyncDatesModel.setContentName(getString(R.string.data_sync_cycle));
					// The start date and the next sync date are each formatted as a two-digit day
					// and an abbreviated month, such as "05 Mar".
					dataSyncDatesModel.setSubContentName(String.format(getString(R.string.dynamic_data_sync_cycle_date),
							VZDateUtils.dateForFormat("dd MMM", user
											.getDataSyncStartTimestamp(),
									localeManager.getSelectedLocale()),
							VZDateUtils.dateForFormat("dd MMM", VZUtilities
											.nextDataSyncDate(user.getDataSyncStartTimestamp())
									, localeManager
											.getSelectedLocale())));
					preferenceModelArrayList.add(dataSyncDatesModel);
				}
			}
			VZPreferenceModel totalUsedData = new VZPreferenceModel();
			totalUsedData.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
			totalUsedData.setReadOnly(true);
			totalUsedData.setContentName(getString(R.string.total_data_used));
			// The total is the cellular and Wi-Fi byte counts added as longs before formatting.
			totalUsedData.setSubContentName(VZFileUtils.humanReadableByteCount(usedData + usedDataWiFi));
			preferenceModelArrayList.add(totalUsedData);
			VZPreferenceModel usedDataOverCellularModel = new VZPreferenceModel();
			usedDataOverCellularModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
			usedDataOverCellularModel.setReadOnly(true);
			usedDataOverCellularModel.setContentName(getString(R.string.cellular_data_used));
			usedDataOverCellularModel.setSubContentName(VZFileUtils.humanReadableByteCount(usedData));
			preferenceModelArrayList.add(usedDataOverCellularModel);

			VZPreferenceModel usedDataOverWiFiModel = new VZPreferenceModel();
			usedDataOverWiFiModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_TEXTVIEW);
			usedDataOverWiFiModel.setReadOnly(true);
			usedDataOverWiFiModel.setContentName(getString(R.string.wifi_data_used));
			usedDataOverWiFiModel.setSubContentName(VZFileUtils.humanReadableByteCount(usedDataWiFi));
			preferenceModelArrayList.add(usedDataOverWiFiModel);

			long dataSyncLimit = this.user.getUserDefinedDataSyncLimit();
			// Converts the stored byte limit to seek bar units. At scale 0.1 a 755-byte limit
			// gives 75.5, which the int cast below truncates to 75.
			float progress = this.cellularUsageScale * dataSyncLimit;
			VZPreferenceModel dataSyncLimitModel = new VZPreferenceModel();
			dataSyncLimitModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.SEEKBAR);
			dataSyncLimitModel.setProgress((int) progress);
			dataSyncLimitModel.setSeekBarMaxProgress(mobileDataLimitPerMonth);
			dataSyncLimitModel.setSubContentName(String.format(getString(R.string.data_sync_limit_per_month),
					VZFileUtils.humanReadableByteCount(dataSyncLimit)));
			dataSyncLimitModel.setOnProgressChangeTextListener(new VZPreferenceAdapter.OnProgressChangeTextListener() {
				@Override
				public String onProgressChanged(int progress) {
					// Inverse of the load-time conversion: progress 40 at scale 0.1 gives 400
					// bytes. The value is written into the held user at once, before any save().
					double newLimit = progress / NetworkSettingsFragment.this.cellularUsageScale;
					user.setUserDefinedDataSyncLimit((long) newLimit);
					NetworkSettingsFragment.this.dirty = true;
					return String.format(getString(R.string.data_sync_limit_per_month),
							VZFileUtils.humanReadableByteCount(newLimit));
				}

				@Override
				public int validateProgress(int progress) {
					//cellularUsageScale gives percentage of progress used
					double newLimit = progress / NetworkSettingsFragment.this.cellularUsageScale;
					double usedCellularData = user.getDataSyncPerMonthOverData();
					//if new limit set by user is not above the cellular data already used, clamp the progress
					// to the used amount
					if (newLimit <= usedCellularData) {
						// For example, at scale 0.1 with 300 bytes already used, progress 25 maps
						// to 250 bytes, which is not above 300, so the progress is raised to 30.
						return (int) (usedCellularData * NetworkSettingsFragment.this.cellularUsageScale);
					}
					return progress;
				}
			});
			dataSyncLimitModel.setFooterText(getString(R.string.data_sync_per_month_footer));
			preferenceModelArrayList.add(dataSyncLimitModel);
			VZPreferenceModel allowAccessOnMobileDataModel = new VZPreferenceModel();
			boolean allowAccessOnMobileData = VZUIPolicyManager.getInstance().allowAccessOnMobileData();
			allowAccessOnMobileDataModel.setReadOnly(true);
			allowAccessOnMobileDataModel.setSectionName(getString(R.string.read_only_settings));
			allowAccessOnMobileDataModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
			allowAccessOnMobileDataModel.setContentName(getString(R.string.allow_access_on_mobile_data));
			allowAccessOnMobileDataModel.setChecked(allowAccessOnMobileData);
			// The mobile-data toggle is handed to this helper with the list instead of being added
			// here; the model the helper returns becomes the cellular-switch notification toggle
			// and is added below.
			VZPreferenceModel notifyOnSwitchingToCellularNetworkModel = MiscHelpers
					.addPreferenceModel
					(preferenceModelArrayList, allowAccessOnMobileDataModel);
			boolean cellularNotify = VZUIPolicyManager.getInstance().notifyOnSwitchingToCellularDataNetwork();
			notifyOnSwitchingToCellularNetworkModel.setReadOnly(true);
			notifyOnSwitchingToCellularNetworkModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TOGGLE);
			notifyOnSwitchingToCellularNetworkModel.setContentName(getString(R.string.notify_data_switch));
			notifyOnSwitchingToCellularNetworkModel.setChecked(cellularNotify);
			notifyOnSwitchingToCellularNetworkModel.setFooterText(getString(R.string.copyright_text));
			preferenceModelArrayList.add(notifyOnSwitchingToCellularNetworkModel);
			// The whole list is replaced and redrawn on each load. mListAdapter is set to null in
			// onDestroy, so this line relies on load() not running after destroy.
			this.mListAdapter.setData(preferenceModelArrayList);
			this.mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The title is set only when the host activity implements SettingsFragmentListener; the
	 * onAttach(Activity) overload at the end does the same.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Activity activity = getActivity();
		if (activity instanceof SettingsFragment.SettingsFragmentListener) {
			this.settingsListener = (SettingsFragment.SettingsFragmentListener) activity;
			this.settingsListener.setActionBarTitle(R.string.network_settings);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels any progress dialog still showing so it does not outlive the fragment, then
		// drops the adapter and the user.
		VZControlHelper.cancelDailogIfRunning(this.progressDialog);
		this.mListAdapter = null;
		this.user = null;
		super.onDestroy();
	}

	@Override
	public void onFailure(final Exception exception) {
		// The failure can arrive off the UI thread or after detaching, so the dialog cleanup and
		// error handling are posted to the UI thread only while an activity exists.
		final Activity activity = NetworkSettingsFragment.this.getActivity();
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

	@Override
	public void onPause() {
		// Each observer is removed from the same hub it was added to in onResume, keeping
		// registrations paired.
		MiscHelpers.currentEventHub().deleteObserver(userInfoObserver);
		VZAppContext.getInstance().getClient().getEventHub().deleteObserver(pagesObserver);
		super.onPause();
	}

	@Override
	public void onResume() {
		MiscHelpers.currentEventHub().addObserver(this.userInfoObserver);
		VZAppContext.getInstance().getClient().getEventHub().addObserver(this.pagesObserver);
		super.onResume();
	}

	@Override
	public void onSuccess(Object responseObject) {
		// Only a ForceLogoutResponse is acted on, and other successes are ignored. The user is
		// cleared first, so a later save() sends nothing.
		if (responseObject instanceof ForceLogoutResponse) {
			user = null;
			final Activity activity = NetworkSettingsFragment.this.getActivity();
			if (activity != null) {
				NetworkSettingsFragment.this.getActivity().runOnUiThread(new Runnable() {
					@Override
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
		try {
			// Nothing is sent unless the seek bar changed the limit and a user is still held.
			// Errors from the update are printed and swallowed, so the caller never sees them.
			if (this.user != null && dirty) {
				VZAppContext.getInstance().getClient().updateUser(this.user);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a logging-out dialog with no cancel listener; onSuccess or onFailure later close it
	 * through the progressDialog field.
	 */
	public void showProgressDialog() {
		Activity activity = NetworkSettingsFragment.this.getActivity();
		if (activity != null) {
			try {
				this.progressDialog = VZControlHelper.showProgressDialog(activity,
						getString(R.string.alert_logging_out),
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SettingsFragment.SettingsFragmentListener) {
			this.settingsListener = (SettingsFragment.SettingsFragmentListener) activity;
			this.settingsListener.setActionBarTitle(R.string.network_settings);
		}
	}

}
