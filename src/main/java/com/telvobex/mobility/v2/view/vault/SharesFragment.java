/*
 * Configures the shared-links list screen. The constructor picks the SHARES id, a
 * SharedWithLinksPredicate and a SharedWithLinksDataProvider. onCreateView sets the row and screen
 * layouts and enables indexing before handing off to processLayout from AbstractLinkShareFragment,
 * and onAttach installs an action bar titled with the links string.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.SharedWithLinksDataProvider;
import com.telvobex.mobility.v2.view.SharedWithLinksPredicate;

public class SharesFragment extends AbstractLinkShareFragment {

    // -----------------------------------------------------------------------
    // CTOR
    // -----------------------------------------------------------------------
    public SharesFragment() {
        // The ordinal of mId is also passed to the action bar built in onAttach.
        this.mId = VaultFragmentTypeEnum.SHARES;
        this.mPredicate = new SharedWithLinksPredicate();
        this.mDataProvider = new SharedWithLinksDataProvider();
    }

    // -----------------------------------------------------------------------
    // Fragment Overrides - Overridables
    // -----------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout parameters
        this.mRow_layout = R.layout.all_files_list_item;
        // Both layout ids are assigned before processLayout, which receives this fragment.
        this.mFragment_layout = R.layout.fragment_vault_all_files;

        setIndexingEnabled(true);

        return processLayout(inflater, this, container);
    }

    @Override
    public void onCountComplete(String cntString) {
        // Stores the count text unchanged in cntString.
        this.cntString = cntString;
    }


    /**
     * fragment onCreate
     */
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
        // getContext is called only after super.onAttach, so the context is available when the
        // title string is loaded.
        setModelActionBar(new ContainerActionBar(getContext().getString(R.string.links), mId.ordinal(), 0, true, true, false));
    }


}
