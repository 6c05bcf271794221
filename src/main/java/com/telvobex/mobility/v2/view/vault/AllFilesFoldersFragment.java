/*
 * Shows the vault's all-files list in a fragment. The constructor fixes the fragment's type id,
 * predicate and data provider. onAttach builds the action bar, titled with the vault string and
 * tagged with the type's ordinal. onCreateView picks the row and fragment layouts and turns on
 * indexing and the more button before it hands the fragment to processLayout. The count text that
 * comes back through onCountComplete is kept in cntString.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.AllFilesDataProvider;
import com.telvobex.mobility.v2.view.AllFilesPredicate;
import com.telvobex.mobility.v2.view.ContainerActionBar;

public class AllFilesFoldersFragment extends AbstractVZFileFragment {

    public AllFilesFoldersFragment() {
        mId = VaultFragmentTypeEnum.ALL_FILES;
        mPredicate = new AllFilesPredicate();
        mDataProvider = new AllFilesDataProvider();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setModelActionBar(new ContainerActionBar(getContext().getString(R.string.vault),
                mId.ordinal(), 0, true, true, true));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        Bundle args = getArguments();
        if (args != null) {
            // mIsFromTP keeps its earlier value when there is no argument bundle or the key is
            // missing, so only an explicit flag changes the row layout.
            if (args.containsKey("ThirdPartyFlag")) {
                mIsFromTP = args.getBoolean("ThirdPartyFlag");
            }
        }

        if (mIsFromTP) {
            mRow_layout = R.layout.tp_all_files_list_item;
        } else {
            mRow_layout = R.layout.all_files_list_item;
        }

        mFragment_layout = R.layout.fragment_vault_all_files;

        setIndexingEnabled(true);
        setShowMoreButton(true);

        return processLayout(inflater, this, container);
    }

    @Override
    public void onCountComplete(String cntString) {
        this.cntString = cntString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
