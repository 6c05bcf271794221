/*
 * Rebuilds the activity's tab strip from the policy manager's latest page configuration and runs
 * posted to the UI thread. It adds one tab per page, each with an inflated custom view in its
 * deactivated look, and maps the tab to its fragment in tabFragments, the map TabSelectionListener
 * reads. It then selects the landing page and reapplies the network policy.
 */
package com.telvobex.mobility.v2.view.material;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

public class TabReloader implements Runnable {

    public final TelvobexBaseActivity activity;

    public TabReloader(TelvobexBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tabLayout.removeAllTabs();
        activity.pagesConfig = VZUIPolicyManager.getInstance().getLatestConfig();
        for (AbstractBrowsableVaultFragment fragment : activity.pagesConfig.getPages()) {
            TabLayout.Tab tab = activity.tabLayout.newTab();
            View view = activity.getLayoutInflater().inflate(R.layout.tab_layout, null);
            activity.deactivateTabView(view, fragment);
            tab.setCustomView(view);
            activity.tabLayout.addTab(tab);
            activity.tabFragments.put(tab, fragment);
        }
        // Added after the tabs, so the automatic selection of the first added tab starts no
        // fragment transaction. The listener from any earlier reload is dropped first.
        activity.tabLayout.clearOnTabSelectedListeners();
        activity.tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        // When the landing index is 0, addTab has already selected that tab, so this call reaches
        // the listener as a reselection, which also loads the fragment.
        activity.tabLayout.getTabAt(activity.pagesConfig.getLandingPageIndex()).select();
        activity.applyNetworkPolicy();
    }
}
