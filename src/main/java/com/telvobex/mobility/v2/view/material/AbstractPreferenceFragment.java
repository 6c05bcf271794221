/*
 * Base settings screen: a ListView backed by a VZPreferenceAdapter inside a SwipeRefreshLayout.
 * Subclasses supply load and save. load runs on every onResume and after each pull-to-refresh, and
 * save runs on every onPause. The adapter starts with an empty model list, and a refresh empties
 * it before reloading.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Fragment;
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
import com.telvobex.mobility.v2.view.VZPreferenceAdapter;
import com.telvobex.mobility.v2.view.VZPreferenceModel;

import java.util.ArrayList;

public abstract class AbstractPreferenceFragment extends Fragment implements SwipeRefreshLayout
        .OnRefreshListener, AdapterView.OnItemClickListener
{

    public SwipeRefreshLayout mSwipeLayout;
    public ListView mListView;

    public VZPreferenceAdapter mListAdapter;

    /**
     * Inflates the settings layout and attaches the adapter with an empty list. The transparent
     * selector hides tap highlights, and item clicks go to this fragment's onItemClick, which
     * subclasses provide.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setttings, container, false);
        ArrayList<VZPreferenceModel> modelList = new ArrayList<>();

        mListView = view.findViewById(R.id.listView);
        mListAdapter = new VZPreferenceAdapter(getActivity(), R.layout.settings_listview_row, modelList);
        mListView.setAdapter(mListAdapter);
        mListView.setSelector(android.R.color.transparent);
        mListView.setOnItemClickListener(this);

        mSwipeLayout = view.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                                             R.color.holo_green_light,
                                             R.color.holo_orange_light,
                                             R.color.holo_red_light);


        return view;
    }

    //Method required to implement by child Fragment
    public abstract void save() ;

    /**
     * Saves before super.onPause, so settings are persisted each time the screen leaves the
     * foreground.
     */
    @Override public void onPause() {
        save();
        super.onPause();
    }

    /**
     * Waits 3000 ms on a Handler tied to the calling thread's looper, then clears the list,
     * reloads and stops the spinner. The spinner therefore stays visible for about three seconds
     * even when loading is quick.
     */
    @Override public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                resetAdatper();
                load();
                mSwipeLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override public void onResume() {
        super.onResume();
        load();
    }

    /**
     * Swaps in a new empty list and notifies the view. Any exception is logged and not rethrown,
     * so a refresh still goes on to load.
     */
    public void resetAdatper(){
        try{
            if(null != mListAdapter) {
                //Reset adapter
                mListAdapter.setData(new ArrayList<VZPreferenceModel>());
                mListAdapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            Log.e(VZConfig.APP_TAG, e.getMessage());
        }
    }

    //Child Should required to implement load method
    public abstract void load();

}
