/*
 * Workspace browser used during third-party import. The constructor turns off the add and more
 * buttons on the inherited config and flags it as third-party. List rows are handled by a
 * ThirdPartyAllFilesListItemInteractor built with that same config.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.v2.client.model.VZFile;

public class ThirdPartyWorkspaceContainerFragment
        extends WorkspaceContainerFragment {

    public ThirdPartyWorkspaceContainerFragment() {
        this.config.setShowAddBtn(false);
        this.config.setShowMoreBtn(false);
        this.config.setIsFromThirdParty(true);
    }

    @Override
    public BrowseableListItemInteractor<VZFile> getListItemInteractor(Activity parentActivity, ViewPager parentViewPager) {
        return new ThirdPartyAllFilesListItemInteractor(parentActivity, parentViewPager, this.config);
    }
}
