/*
 * Opens the notification list with a slide in from the left and closes it with a slide out to the
 * right. Both the up button and back finish the activity. The fragment's requests to hide or show
 * the action bar go to the support action bar, and the search requests do nothing.
 */
package com.telvobex.mobility.v2.view.material;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.NotificationFragment;

/**
 * Lists the stored notifications in a NotificationFragment. The list hides the action bar while
 * it scrolls down; this screen has no search.
 */
public class NotificationActivity extends AbstractVaultActivity implements AbstractVaultFragment.ActionBarInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This entry animation pairs with the exit animation in onBackPressed.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.notifications);
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // Replacing into android.R.id.content puts the fragment in the window's content root,
            // so this activity needs no layout of its own. It goes through the platform fragment
            // manager.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new NotificationFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // This call comes after finish so that it applies to this exit.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it finishes with the same exit animation as back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
    }

    @Override
    public boolean isSearchActionItemExpanded() {
        // No search item exists here, so it never reports one as expanded.
        return false;
    }

    @Override
    public void closeSearchActionItem() {
    }
}
