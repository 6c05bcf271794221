/*
 * Reacts to tab changes in the activity's TabLayout by restyling the tab's custom view and, on
 * selection, showing the tab's fragment. Fragments come from the activity's tab-to-fragment map
 * that TabReloader fills, reached through the reloader reference. Selection and reselection both
 * run selectTab, which applies the activated look and replaces the fragment container's content in
 * a back-stack transaction.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.FragmentTransaction;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    public final TabReloader reloader;

    public TabSelectionListener(TabReloader reloader) {
        this.reloader = reloader;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectTab(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        AbstractBrowsableVaultFragment fragment = TelvobexBaseActivity.getTabFragment(reloader.activity, tab);
        View view = tab.getCustomView();
        reloader.activity.deactivateTabView(view, fragment);
        tab.setCustomView(view);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        selectTab(tab);
    }

    public final void selectTab(TabLayout.Tab tab) {
        AbstractBrowsableVaultFragment fragment = TelvobexBaseActivity.getTabFragment(reloader.activity, tab);
        View view = tab.getCustomView();
        reloader.activity.activateTabView(view, fragment);
        tab.setCustomView(view);
        FragmentTransaction fragmentTransaction = reloader.activity.getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.vault_fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        // commit() throws IllegalStateException once the activity has saved its state; the
        // exception is logged and the transaction is dropped.
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            Log.e(VZConfig.APP_TAG, "Illegal state exception !!", e);
        }
    }
}
