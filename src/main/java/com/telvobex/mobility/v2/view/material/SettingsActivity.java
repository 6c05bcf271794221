/*
 * Hosts settings fragments in one container with a back stack. The first fragment comes from the
 * versioned UI manager and is tagged with its superclass's simple name. Back presses pop fragments
 * until one is left and then finish the activity. On finishing, it returns
 * REFRESH_CURRENT_FRAGMENT as the result if a fragment called refreshRequired.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.view.VersionedUIManageble;

public class SettingsActivity extends AbstractVaultActivity implements SettingsFragment.SettingsFragmentListener {
    /**
     * Set through refreshRequired and read only when the activity finishes on back.
     */
    public boolean needsResultRefresh = false;

    @Override
    public void loadFragment(Fragment fragment, String fragmentTag) {
        FragmentTransaction fragmentTransaction;
        // A fragment whose tag is already present is not loaded again, so repeated calls do not
        // stack duplicates.
        if (getFragmentManager().findFragmentByTag(fragmentTag) == null) {
            fragmentTransaction = getFragmentManager().beginTransaction();

            // The slide animations are skipped for the first fragment, which enters on an empty
            // back stack.
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, 0, 0,
                        R.animator.slide_out_right);
            }

            fragmentTransaction.replace(R.id.settings_fragment_container, fragment, fragmentTag);
            // Every fragment goes on the back stack, including the first, which is why
            // onBackPressed treats a count of 1 or less as the root.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override public void onBackPressed() {
        // At the root, the activity finishes instead of popping, which would leave the container
        // empty.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            if (needsResultRefresh) {
                setResult(VZConfig.REFRESH_CURRENT_FRAGMENT);
            }
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else {
            // The title is reset to the settings title before returning to the previous fragment.
            setActionBarTitle(R.string.settings);
            getFragmentManager().popBackStack();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
        if (versionedUIManageble != null) {
            if (versionedUIManageble.getSettingsFragment() != null) {
                loadFragment(versionedUIManageble.getSettingsFragment(),
                        versionedUIManageble.getSettingsFragment().getClass().getSuperclass().getSimpleName());
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.settings));
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar home button behaves exactly like back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void refreshRequired() {
        needsResultRefresh = true;
    }

    @Override public void setActionBarTitle(int title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
