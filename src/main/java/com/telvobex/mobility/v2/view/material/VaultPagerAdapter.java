/*
 * Feeds a list of vault fragments to a state-saving ViewPager, each page titled by its fragment.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VaultPagerAdapter extends FragmentStatePagerAdapter {
    public List<AbstractVaultFragment> fragments = new ArrayList<>();
    /**
     * Replaces rather than appends: the list is cleared first, so afterwards it holds exactly the
     * given fragments.
     */
    public void addAll(ArrayList<AbstractVaultFragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }
    public List<AbstractVaultFragment> getAllItems() {
        return this.fragments;
    }

    public VaultPagerAdapter(FragmentManager fm,ArrayList<AbstractVaultFragment> slices) {
        super(fm);
        // The constructor uses the same replace path, so the initial slices follow the same rules
        // as later updates.
        addAll(slices);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
    /**
     * Returning POSITION_NONE for every item makes the pager drop and recreate all pages on
     * notifyDataSetChanged, so a set replaced through addAll actually appears.
     */
    @Override
    public int getItemPosition(Object item) {
        return POSITION_NONE;
    }

}
