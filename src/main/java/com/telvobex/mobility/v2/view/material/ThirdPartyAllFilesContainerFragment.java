/*
 * All-files tab for the third-party flow. The constructor turns off the add and more buttons and
 * marks the inherited config as third-party. It then supplies an interactor that handles file taps
 * differently.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.v2.client.model.VZFile;

public class ThirdPartyAllFilesContainerFragment extends AllFilesContainerFragment {
    public ThirdPartyAllFilesContainerFragment() {
        config.setShowAddBtn(false);
        config.setShowMoreBtn(false);
        config.setIsFromThirdParty(true);
    }

    @Override
    public BrowseableListItemInteractor<VZFile> getListItemInteractor(Activity parent, ViewPager viewPager) {
        return new ThirdPartyAllFilesListItemInteractor(parent, viewPager, config);
    }
}
