/*
 * Configures the trash list screen the same way as the shared-links screen, with the TRASH id, a
 * TrashPredicate, a TrashDataProvider, its own row and screen layouts, and an action bar titled
 * with the trash string; processLayout from AbstractVZFileFragment builds the view.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.TrashDataProvider;
import com.telvobex.mobility.v2.view.TrashPredicate;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

public class TrashFragment extends AbstractVZFileFragment {

    public TrashFragment() {
        // The ordinal of mId is also passed to the action bar built in onAttach.
        this.mId = VaultFragmentTypeEnum.TRASH;
        this.mPredicate = new TrashPredicate();
        this.mDataProvider = new TrashDataProvider();
    }

    // Sets up the trash list layout; the "more" button is hidden in offline mode
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout parameters
        this.mRow_layout = R.layout.trash_list_item;
        this.mFragment_layout = R.layout.fragment_vault_trash;

        setIndexingEnabled(true);

        // The policy manager is asked on each view creation, so a change of offline mode takes
        // effect the next time onCreateView runs.
        setShowMoreButton(VZUIPolicyManager.getInstance().offlineMode() == false);

        return processLayout(inflater, this, container);
    }


    @Override
    public void onCountComplete(String cntString) {
        // Stores the count text unchanged in cntString.
        this.cntString = cntString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This takes care of action bar settings
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        setModelActionBar(new ContainerActionBar(getContext().getString(R.string.trash), mId.ordinal(), 0, true, true, false));
    }
}
