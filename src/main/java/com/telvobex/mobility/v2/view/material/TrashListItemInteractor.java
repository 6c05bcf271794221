/*
 * File list interactor for the trash tab. A page counts as the root when its item reports
 * isTrashRoot. handleLeafNode does nothing, so selecting a leaf item in the trash triggers no
 * action from this class. The Parcel constructor rebuilds an instance from a parcel.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.os.Parcel;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.v2.client.model.VZFile;

import unnamed.FileListItemInteractor;

public class TrashListItemInteractor extends FileListItemInteractor {

    public TrashListItemInteractor(Activity parentActivity, ViewPager parentViewPager, VaultRecycleViewAdapterConfig config) {
        super(parentActivity, parentViewPager, config);
    }

    public TrashListItemInteractor(Parcel in) {
        super(in);
    }

    @Override
    public boolean isCurrentPageRoot(VZFile item) {

        return item.isTrashRoot();
    }

    @Override
    public void handleLeafNode(VZFile item) {
        // do nothing
    }


}
