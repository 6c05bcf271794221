/*
 * File interactor for the third-party flow. Both constructors pass straight through, and only leaf
 * taps behave differently from the inherited interactor.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.os.Parcel;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;

import unnamed.FileListItemInteractor;

public class ThirdPartyAllFilesListItemInteractor extends FileListItemInteractor {
    public ThirdPartyAllFilesListItemInteractor(Parcel parcel) {
        super(parcel);
    }

    public ThirdPartyAllFilesListItemInteractor(Activity activity, ViewPager viewPager, VaultRecycleViewAdapterConfig config) {
        super(activity, viewPager, config);
    }

    /**
     * Replaces the inherited leaf handling: tapping a file only shows the
     * third_party_select_folder_toast message.
     */
    @Override
    public void handleLeafNode(VZFile item) {
        VZUtilities.showToast(activity, R.string.third_party_select_folder_toast);
    }
}
