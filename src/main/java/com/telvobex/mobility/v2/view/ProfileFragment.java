/*
 * Shows the signed-in user's account details as read-only preference rows: email, time zone, quota
 * usage, last login time when a locale manager is available, last access IP and server. load and
 * reload take the user from the app client and pass it to onUpdate, which rebuilds every row and
 * hands the list to mListAdapter. onSuccess sends a User delivered by a callback through the UI
 * thread into the same method. Between onResume and onPause, an observer on the event hub reloads
 * the fragment whenever user info is reloaded.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.event.UserInfoReloadObserver;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZPreferenceModel.PREFERENCE_TYPE;
import com.telvobex.mobility.v2.view.vault.ListDataLoader;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class ProfileFragment extends AbstractPreferenceFragment implements
		ListDataLoader.OnLoadCompleteListener, AsyncCallback {
	/**
	 * Handed to VZControlHelper.dismissAlertIfRunning in onDestroy, so a dialog left here is
	 * closed with the fragment.
	 */
	public AlertDialog alertDialog;

	@Override
	public void load() {
		// Takes the user straight from the client without a callback; onUpdate ignores anything
		// that is not a User, null included.
		onUpdate(VZAppContext.getInstance()
				.getClient().getUser());
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		Activity pActivity = getActivity();
		View detailCustomActionBar = pActivity.getLayoutInflater().inflate(R.layout.action_bar_header_only, null);
		TextView tv_actionBar_title = (TextView) detailCustomActionBar.findViewById(R.id.textView_actionbar_vault);
		// The header title depends on the host: SingleScreen hosts show the profile string, every
		// other host shows the menu string.
		if (pActivity instanceof SingleScreen) {
			tv_actionBar_title.setText(pActivity.getResources().getString(R.string.profile));
		} else {
			tv_actionBar_title.setText(pActivity.getResources().getString(R.string.menu));
		}
		setCustomActionBar(detailCustomActionBar);
	}

	@Override
	public void save() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VZControlHelper.dismissAlertIfRunning(alertDialog);
		// Cleared after super.onDestroy; an onUpdate arriving later fails inside its try block and
		// is only printed.
		mListAdapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

	}

	@Override
	public void onFailure(final Exception virtualFileHubException) {
		FragmentActivity pActivity = getActivity();
		// Errors that arrive after the fragment is detached are dropped, since the handler needs
		// an activity.
		if (pActivity != null)
			VZUtilities.commonExpectionHandler(virtualFileHubException, pActivity);
	}

	@Override
	public void onPause() {
		// Paired with onResume so only a resumed fragment reacts to user-info reloads.
		MiscHelpers.currentEventHub().deleteObserver(userInfoReloadObserver);
		super.onPause();
	}

	@Override
	public void onResume() {
		MiscHelpers.currentEventHub().addObserver(userInfoReloadObserver);
		super.onResume();
	}

	/**
	 * Ignores the observable and the payload, and rebuilds the fragment from the current activity.
	 */
	public Observer userInfoReloadObserver = new UserInfoReloadObserver() {

		@Override
		public void update(Observable observable, Object data) {
			Log.i(VZConfig.APP_TAG, "Updating Profile Fragment");
			reloadFragment(getActivity());
		}
	};

	@Override
	public void onSuccess(final Object obj) {
		if (obj instanceof User) {
			Activity pActivity = getActivity();
			// A result for a detached fragment is dropped; otherwise onUpdate is posted to the UI
			// thread because it changes the list adapter.
			if(pActivity != null)
				pActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onUpdate(obj);
					}
				});
		}
	}

	@Override
	public void onUpdate(Object data) {
		try {
			if (data instanceof User && getActivity() != null) {
				User user = (User) data;
				ArrayList<VZPreferenceModel> profileInfoList = new ArrayList<VZPreferenceModel>();
				VZPreferenceModel profile = new VZPreferenceModel();
				profile.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
				profile.setReadOnly(true);
				profile.setSectionName(getString(R.string.email_id));
				profile.setContentName(user.getEmail());
				profileInfoList.add(profile);
				profile = new VZPreferenceModel();
				profile.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
				profile.setReadOnly(true);
				profile.setSectionName(getString(R.string.time_zone));
				profile.setContentName(user.getTimezone());
				profileInfoList.add(profile);
				long totalQuota = user.getQuota();
				long usedQuota = user.getActualUsage();
				profile = new VZPreferenceModel();
				profile.setSectionName(getString(R.string.quota));
				profile.setPreferenceType(PREFERENCE_TYPE.PROGRESSBAR);
				profile.setReadOnly(true);
				// Float division keeps the fraction: 250 used of 1000 gives 0.25 * 100 = 25, where
				// integer division would give 0. A total of 0 or less yields 0 instead of dividing
				// by zero.
				profile.setProgress(totalQuota > 0 ? (int) (((float) usedQuota / totalQuota) * 100) : 0);
				profile.setContentName(String
						.format(getString(R.string.dynamic_quota), VZFileUtils.humanReadableByteCount(usedQuota),
								VZFileUtils.humanReadableByteCount(totalQuota)));
				profileInfoList.add(profile);

				// The last login row is added only when both managers exist, so the list has five
				// or six rows.
				VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
				if(uiManager != null)
				{
					LocaleManager lManager = uiManager.getLocaleManager();
					if(lManager != null)
					{
						profile = new VZPreferenceModel();
						profile.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
						profile.setReadOnly(true);
						profile.setSectionName(getString(R.string.last_login_time));
						profile.setContentName(VZDateUtils.epoch2DateShortString(
								user.getLastAccessTime(), lManager.getSelectedLocale()));
						profileInfoList.add(profile);
					}
				}

				profile = new VZPreferenceModel();
				profile.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
				profile.setReadOnly(true);
				profile.setSectionName(getString(R.string.last_accessed_ip));
				profile.setContentName(user.getLastAccessIp());
				profileInfoList.add(profile);
				profile = new VZPreferenceModel();
				profile.setPreferenceType(PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
				profile.setReadOnly(true);
				profile.setSectionName(getString(R.string.server));
				String server = user.getServerIp();
				final VZSettings settingsManager = VZAppContext.getInstance().getClient()
						.getVZSettings();
				if (settingsManager != null
						&& !VZStringUtils.isNullOrEmpty(settingsManager.getApiVersionUrlPrefix())) {
					String apiPrefixWithSlash = settingsManager.getApiVersionUrlPrefix() + "/";
					if (server.contains(apiPrefixWithSlash)
							&& server.lastIndexOf(apiPrefixWithSlash) > 0)
						server = server.replace(apiPrefixWithSlash,
								getString(R.string.empty));
				}
				profile.setContentName(server);
				profileInfoList.add(profile);
				mListAdapter.setData(profileInfoList);
				mListAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			// Any failure while building rows leaves the adapter with its previous data; the trace
			// is only printed.
			ex.printStackTrace();
		}
	}

	@Override
	public void reload() {
		load();
	}
}
