/*
 * Base fragment for settings screens: it builds a list with an empty VZPreferenceAdapter inside a
 * swipe-to-refresh container, and subclasses fill and persist it through load() and save(). load()
 * runs on every resume and again after a pull-to-refresh, once the adapter has been emptied.
 * save() runs on every pause, so edits are persisted whenever the fragment leaves the foreground.
 */
package com.telvobex.mobility.v2.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.ArrayList;

/**
 * @Description : Abstract fragment for application preferences, provide
 *              implementation for handling data load and save.
 * */
public abstract class AbstractPreferenceFragment extends AbstractFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	public ListView mListView;
	public VZPreferenceAdapter mListAdapter;
	public SwipeRefreshLayout mSwipeLayout;

	@Override
	public boolean panGestureEnable() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_setttings, container, false);
		// The adapter starts with no rows; subclasses add rows in load(), which onResume calls
		// after this view exists.
		ArrayList<VZPreferenceModel> prefs = new ArrayList<>();
		mListView = (ListView) rootView.findViewById(R.id.listView);
		mListAdapter = new VZPreferenceAdapter(getActivity(), R.layout.settings_listview_row, prefs);
		mListView.setAdapter(mListAdapter);
		mListView.setSelector(android.R.color.transparent);
		mListView.setOnItemClickListener(this);
		mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);
		return rootView;
	}

	/**
	 * Must fill mListAdapter; it is called on each resume and after each refresh, so it should
	 * replace rows rather than add to rows already present.
	 */
	public abstract void load();

	/**
	 * Called from onPause before the superclass runs, so the list views are still attached while
	 * values are read.
	 */
	public abstract void save();

	@Override
	public void onPause() {
		save();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// The refresh spinner keeps running for a fixed 3000 ms before the list is cleared and
		// reloaded, then it is turned off.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resetAdatper();
				load();
				mSwipeLayout.setRefreshing(false);
			}
		}, 3000);
	}

	/**
	 * Replaces the adapter data with an empty list so the following load() starts from no rows;
	 * any exception is logged rather than thrown, which lets load() still run.
	 */
	public void resetAdatper() {
		try {
			if (mListAdapter != null) {
				mListAdapter.setData(new ArrayList<VZPreferenceModel>());
				mListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, e.getMessage());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		load();
	}
}
