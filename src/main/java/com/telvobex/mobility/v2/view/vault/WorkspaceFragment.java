/*
 * Configures the shared file-list fragment to show workspaces. The constructor sets the fragment
 * id, filter predicate and data provider, onAttach installs the action bar titled "workspaces",
 * and onCreateView picks the row layout and turns on indexing and the more button before the base
 * class builds the view.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.WorkspaceDataProvider;
import com.telvobex.mobility.v2.view.WorkspacePredicate;

public class WorkspaceFragment extends AbstractVZFileFragment {

    /**
     * These fields must be set at construction time, before attach, because onAttach already reads
     * mId for the action bar.
     */
    public WorkspaceFragment() {
        mId = VaultFragmentTypeEnum.WORKSPACE;

        mPredicate = new WorkspacePredicate();
        mDataProvider = new WorkspaceDataProvider();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The fragment id's ordinal is passed to the action bar, so reordering
        // VaultFragmentTypeEnum changes the value it receives.
        setModelActionBar(new ContainerActionBar(getContext().getString(R.string.workspaces), mId.ordinal(), 0, true, true, false));
    }

    /**
     * Only stores the count text; this override does not update the view itself.
     */
    @Override
    public void onCountComplete(String cntString) {
        this.cntString = cntString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mIsFromTP changes only when the arguments contain the "ThirdPartyFlag" key; without that
        // key it keeps its current value.
        Bundle bundle = this.getArguments();

        if ((bundle != null) &&
                bundle.containsKey("ThirdPartyFlag")) {
            mIsFromTP = bundle.getBoolean("ThirdPartyFlag");
        }

        // A third-party launch uses the tp row layout, and every other launch uses the normal
        // all-files row layout.
        if (mIsFromTP) {
            mRow_layout = R.layout.tp_all_files_list_item;
        } else {
            mRow_layout = R.layout.all_files_list_item;
        }
        mFragment_layout = R.layout.fragment_vault_all_files;
        // These flags are set before processLayout so that the base class sees them while it
        // builds the view.
        setIndexingEnabled(true);
        setShowMoreButton(true);

        return processLayout(inflater, this, container);
    }

}
