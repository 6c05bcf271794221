/*
 * Shows the stored notifications in a list, reversing the store's order, and switches to an empty
 * view when there are none. Each refresh marks every notification read, cleans up the notification
 * builder and reports a count of zero to the host. While the fragment is resumed, an observer on
 * the event hub refreshes the list on each event and notification building is switched off;
 * onPause and onDestroy undo both. Scrolling down hides the host's action bar and scrolling up
 * shows it again.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.NotificationObserver;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.material.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.VZNotificationAdapter;

import java.util.Collections;
import java.util.Observable;
import java.util.Observer;

import unnamed.MiscHelpers;

public class NotificationFragment extends Fragment {

    public ListView listView;

    public VZNotificationAdapter adapter;

    /**
     * Set in onAttach only if the host implements the interface; otherwise it stays null and no
     * count is reported.
     */
    public NotificationCountListener countListener;

    public AbstractVaultFragment.ActionBarInteractionListener actionBarListener;

    public ViewSwitcher switcher;

    /**
     * Registered on the event hub only between onResume and onPause.
     */
    public Observer observer = new NotificationObserver() {

        @Override
        public void update(Observable observable, Object o) {
            Log.i(VZConfig.APP_TAG, "Notification Observer update request received..");
            // update changes views, so it is moved to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NotificationFragment.this.update();
                }
            });

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NotificationCountListener) {
            countListener = (NotificationCountListener) context;
        }
        if (context instanceof AbstractVaultFragment.ActionBarInteractionListener) {
            actionBarListener = (AbstractVaultFragment.ActionBarInteractionListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        VZNotificationList notificationList = new VZNotificationList();

        switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new VZNotificationAdapter(getActivity(), R.layout.notification_list_item, notificationList);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        // Direction is judged only when the scroll state changes, by comparing the first visible
        // position with the one seen last time.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public int lastFirstVisible;
            public boolean actionBarHidden = false, scrollingDown;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int firstVisible = listView.getFirstVisiblePosition();

                // Equal positions keep the previous direction. For example, last 3 and now 5 means
                // down, so the bar is hidden once; a later 2 means up, so it is shown.
                if (firstVisible > lastFirstVisible) {
                    scrollingDown = true;
                } else if (firstVisible < lastFirstVisible) {
                    scrollingDown = false;
                }
                lastFirstVisible = firstVisible;

                if (scrollingDown) {
                    // actionBarHidden makes each hide or show call happen once per change of
                    // direction, not on every state change.
                    if (!actionBarHidden) {
                        if (null != actionBarListener) {
                            actionBarListener.hideActionBar();
                        }
                        actionBarHidden = true;
                    }
                } else {
                    if (actionBarHidden) {
                        if (null != actionBarListener) {
                            actionBarListener.showActionBar();
                        }
                        actionBarHidden = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        TextView noItemText = (TextView) view.findViewById(R.id.noNotifAlertText);
        noItemText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        return view;
    }

    @Override
    public void onDestroy() {

        // Records the current time as when notifications were last seen, then unregisters the
        // observer and turns notification building back on.
        VZUtilities.setNotificationLastSeenTimestamp(getActivity(), System.currentTimeMillis());
        VZAppContext.getInstance().getClient().getEventHub().deleteObserver(observer);
        VZUtilities.setBuildNotification(getActivity(), true);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MiscHelpers.currentEventHub().addObserver(observer);
        // Notification building is off while this screen is in the foreground; onPause turns it
        // back on.
        VZUtilities.setBuildNotification(getActivity(), false);
        // Refreshes right away so the list is current without waiting for an event.
        update();
    }

    @Override
    public void onPause() {
        MiscHelpers.currentEventHub().deleteObserver(observer);
        VZUtilities.setBuildNotification(getActivity(), true);
        super.onPause();
    }

    public void update() {
        // Showing the list counts as reading it: every notification is marked read and the host's
        // count is set to 0.
        VZAppContext.getInstance().getClient().getDBDataStore().markNotificationsAsRead();

        VZNotificationBuilder.getInstance().cleanUp();

        if (null != getActivity() && null != countListener) {
            countListener.onNotificationCountChanged(0);
        }

        VZNotificationList list = VZAppContext.getInstance().getClient().getDBDataStore().getAllNotifications();
        // Child 1 is the empty-state view and child 0 the list. A null result is treated as empty.
        if (null == list || list.isEmpty()) {
            switcher.setDisplayedChild(1);
        } else {
            // Reverses the list in place before it goes to the adapter.
            Collections.reverse(list);
            switcher.setDisplayedChild(0);
            adapter.setData(list);
        }
    }

    /**
     * Activity overload of onAttach. It sets the same listener fields as the Context version, so
     * running both leaves the same result.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NotificationCountListener) {
            countListener = (NotificationCountListener) activity;
        }
        if (activity instanceof AbstractVaultFragment.ActionBarInteractionListener) {
            actionBarListener = (AbstractVaultFragment.ActionBarInteractionListener) activity;
        }
    }

    /**
     * Implemented by the host to receive the notification count; this fragment only ever sends 0.
     */
    public interface NotificationCountListener {
        void onNotificationCountChanged(int count);
    }
}
