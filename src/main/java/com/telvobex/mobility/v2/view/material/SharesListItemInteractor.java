/*
 * Navigation rules for the link-shares tab. The root LinkShare page lists LinkShare entries, and
 * deeper pages list LinkSharedFile entries. createFragment picks the fragment type for an item and
 * packs the item, this interactor and a copy of the config into its arguments. Tapping a leaf
 * share that is shared with the user opens that user's link with an ACTION_VIEW intent or shows an
 * error toast.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;

public class SharesListItemInteractor<T extends BrowsableListItem> extends BrowseableListItemInteractor<T> {

    public SharesListItemInteractor(Activity activity, ViewPager viewPager, VaultRecycleViewAdapterConfig config) {
        super(activity, viewPager, config);
    }

    public SharesListItemInteractor(Parcel in) {
        super(in);
    }

    /**
     * Lets the interactor be rebuilt from a Parcel, which createFragment needs because it stores
     * this interactor as a Parcelable in fragment arguments.
     */
    public static final Parcelable.Creator<SharesListItemInteractor> CREATOR = new Parcelable.Creator<SharesListItemInteractor>() {
        @Override
        public SharesListItemInteractor createFromParcel(Parcel in) {
            return new SharesListItemInteractor(in);
        }

        @Override
        public SharesListItemInteractor[] newArray(int size) {
            return new SharesListItemInteractor[size];
        }
    };

    @Override
    public boolean isChildOf(T possibleChild, T parent) {
        // Under the root page, a LinkShare is a child; under any other parent, only a
        // LinkSharedFile is.
        if (isCurrentPageRoot(parent) && possibleChild instanceof LinkShare) {
            return true;
        } else return (possibleChild instanceof LinkSharedFile && !isCurrentPageRoot(parent));
    }

    @Override
    public boolean isCurrentPageRoot(T item) {
        return item instanceof LinkShare && ((LinkShare) item).isRootDir();
    }


    @Override
    public AbstractVaultFragment createFragment(T item) {
        VaultRecycleViewAdapterConfig newConfig = null;
        try {
            // Each fragment gets its own copy of the config, so hiding the more button below does
            // not change this interactor's config; if cloning fails, the shared config is used and
            // is changed too.
            newConfig = (VaultRecycleViewAdapterConfig) config.clone();
        } catch (CloneNotSupportedException e) {
            newConfig = config;
        }

        if (isCurrentPageRoot(item)) //root page lists the link shares
        {
            LinkShareDirNavFragment fragment = new LinkShareDirNavFragment();
            Bundle arguments = new Bundle();
            // The argument keys are the simple class names of VZListItem,
            // OnListFragmentInteractionListener and the config class.
            arguments.putParcelable(VZListItem.class.getSimpleName(), item);
            arguments.putParcelable(OnListFragmentInteractionListener.class.getSimpleName(), this);
            arguments.putParcelable(VaultRecycleViewAdapterConfig.class.getSimpleName(), newConfig);
            fragment.setArguments(arguments);
            return fragment;
        } else //show folders and files in the browse paged view
        {
            LinkSharedFileDirNavFragment fragment = new LinkSharedFileDirNavFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable(VZListItem.class.getSimpleName(), item);
            arguments.putParcelable(OnListFragmentInteractionListener.class.getSimpleName(), this);
            newConfig.setShowMoreBtn(false);
            arguments.putParcelable(VaultRecycleViewAdapterConfig.class.getSimpleName(), newConfig);
            fragment.setArguments(arguments);
            return fragment;
        }
    }

    @Override
    public void handleLeafNode(T item) {
        if (item instanceof LinkShare) {
            LinkShare linkShare = (LinkShare) item;
            // Only shares of type SHARED_WITH_ME are acted on; any other leaf tap does nothing.
            if (linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) {
                // The link is chosen by the signed-in user's email.
                String url = linkShare.getShareLinkForUser(VZAppContext.getInstance().getClient().getUser().getEmail());
                if (!VZStringUtils.isNullOrEmpty(url)) {
                    Intent openFileIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(openFileIntent);
                } else {
                    VZUtilities.showToast(activity, R.string.error_link_unavailable);
                }
            }
        }
    }

}
