/*
 * Shows the read-only details of a link share as preference rows. When the fragment has an
 * activity and the item from the METADATA argument is a LinkShare, load builds rows for the link,
 * the creation and expiry times and the owning device. It also prepares an origin row and passes
 * it to MiscHelpers.addPreferenceModel. The rows then go to mListAdapter. onAttach reads the item
 * from the arguments, so load depends on those arguments being set before attach; save and item
 * clicks do nothing.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

import unnamed.MiscHelpers;

/**
 * This class shows details of Sharing by links
 */

public class LinkShareDetailsFragment extends AbstractPreferenceFragment {

    /**
     * Set from the METADATA argument in onAttach; load draws it only when it is a LinkShare.
     */
    public VZListItem metadataItem;

    @Override
    public void load() {

        Context ctx = getActivity();
        if (ctx != null) {
            // If the item is not a LinkShare, this list stays empty and the adapter is given no
            // rows.
            ArrayList<VZPreferenceModel> prefInfoList = new ArrayList<>();

            if (metadataItem instanceof LinkShare) {

                LinkShare linkShare = (LinkShare) metadataItem;

                // Adding link;
                if (!VZStringUtils.isNullOrEmpty(linkShare.getShare_origin())) {

                    // The link row appears only for shares whose origin equals the Mobile origin
                    // name or that were created through get-link.
                    if (linkShare.getShare_origin().equals(LinkShare.LinkShareOriginTypes.Mobile.name()) || linkShare.isLinkCreatedByGetLink()) {
                        VZPreferenceModel info = new VZPreferenceModel();
                        info.setSectionName(getString(R.string.link));
                        info.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_LINK);
                        info.setReadOnly(true);
                        info.setContentName(linkShare.getLink());
                        prefInfoList.add(info);
                    }

                }

                // Both date rows need the UI manager and the locale manager; without either, no
                // date is shown. Dates are formatted in the user's selected locale.
                VersionedUIManageble vUiManager = VZAppContext.getInstance().getVersionedUIManager();
                if (null != vUiManager) {
                    // Adding creation date
                    LocaleManager localeManager = vUiManager.getLocaleManager();
                    if (null != localeManager) {
                        VZPreferenceModel info = new VZPreferenceModel();
                        info.setSectionName(getString(R.string.creation_time));
                        info.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                        info.setReadOnly(true);
                        String creationTime = VZDateUtils.epoch2DateShortString(linkShare.getCreation_time(), localeManager.getSelectedLocale());
                        info.setContentName(String.valueOf(creationTime));
                        prefInfoList.add(info);

                        // Adding expiry date
                        info = new VZPreferenceModel();
                        info.setSectionName(getString(R.string.expiry_time));
                        info.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                        info.setReadOnly(true);
                        String expiryTime = VZDateUtils.epoch2DateShortString(linkShare.getExpiry_time(), localeManager.getSelectedLocale());
                        info.setContentName(String.valueOf(expiryTime));
                        prefInfoList.add(info);
                    }
                }

                // Adding source of origin
                VZPreferenceModel info = new VZPreferenceModel();
                info.setSectionName(getString(R.string.origin));
                info.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                info.setReadOnly(true);
                info.setContentName(linkShare.getShare_origin());

                LinkShare metadata = (LinkShare) metadataItem;

                // Adding device details
                info = MiscHelpers.addPreferenceModel(prefInfoList, info);
                info.setSectionName(getString(R.string.device));
                info.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW);
                info.setReadOnly(true);
                info.setContentName(metadata.getOwning_device_name());
                // The device icon is chosen from the share item itself.
                int imageResourceId = VZIconFactory.getInstance().getIconImageForDevice(metadataItem);
                info.setImageResourceId(imageResourceId);
                prefInfoList.add(info);
            }
            // Each run of load replaces the adapter's rows and redraws them.
            mListAdapter.setData(prefInfoList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void save() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        metadataItem = getArguments().getParcelable("METADATA");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        metadataItem = getArguments().getParcelable("METADATA");
    }

}
