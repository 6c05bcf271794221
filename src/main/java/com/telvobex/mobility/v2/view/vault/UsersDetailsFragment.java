/*
 * Shows the people a shared link is shared with, as a read-only list built from the LinkShare
 * passed under the "METADATA" argument. Attach stores that share and replaces the default
 * participant list only when the share carries a non-null list of its own. load turns each
 * participant into a row whose icon taps either open a URL or show a permissions dialog; with no
 * participants it shows a single public-link row instead. The rows go to the inherited list
 * adapter.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;

import java.util.ArrayList;

public class UsersDetailsFragment extends AbstractPreferenceFragment
{
	/**
	 * Starts as a fresh VZParticipantList so load can iterate it even when no share arrives, and
	 * is swapped for the share's own list in onAttach when the share has one.
	 */
	public ArrayList<Participant> participants = new VZParticipantList();
    public LinkShare linkShare;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * Same logic as the Context overload, so the fields are set whichever overload the framework
	 * calls; if both run, the same values are simply assigned twice.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // getArguments() must be non-null here or this throws, and the cast below assumes the
        // parcelable is a LinkShare.
        Parcelable vzMetaData = getArguments().getParcelable("METADATA");
        if(vzMetaData != null) {
            this.linkShare = (LinkShare) vzMetaData;
            if(linkShare.getParticipants() !=null)
                this.participants = linkShare.getParticipants();
        }
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Parcelable vzMetaData = getArguments().getParcelable("METADATA");
        if(vzMetaData != null) {
            this.linkShare = (LinkShare) vzMetaData;
            if(linkShare.getParticipants() !=null)
                this.participants = linkShare.getParticipants();
        }
    }

	@Override
	public void load(){
		// Returns before building anything while detached, because getString needs an attached
		// context.
		if(getActivity() == null)
            return;
		
        ArrayList<VZPreferenceModel> prefModelData = new ArrayList<VZPreferenceModel>();
        
        if(participants !=null && participants.size()>0){
         for(int i = 0;i<participants.size(); i++){
           Participant participant = participants.get(i);
           VZPreferenceModel pm = new VZPreferenceModel();
             pm.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEWS);
             // Only the first row carries the section name, so every participant appears under one
             // "shared with" heading.
             if(i == 0)
                 pm.setSectionName(getString(R.string.shared_with));
             pm.setReadOnly(true);
             pm.setContentName(participant.getEmail());
             pm.setVZItem(participant);
             //Here set the listener.
             pm.setOnClickListener(i,new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Link icon: only a non-empty String tag is acted on, and it opens through
                     // ACTION_VIEW; any other tag, or an empty string, is ignored.
                     if (v.getId() == R.id.content_textview_imageviews_link_imageview) {
                         //Handle PublicLink management on this
                         Object obj = v.getTag();
                         if (obj instanceof String) {
                             String publicURL = (String) obj;
                             if (!VZStringUtils.isNullOrEmpty(publicURL)) {
                                 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(publicURL));
                                 startActivity(browserIntent);
                             }
                         }

                     } else if (v.getId() == R.id.content_textview_imageviews_info_imageview) {
                         // Info icon: the tag must be a Participant for the permissions dialog to
                         // open; anything else does nothing.
                         Object obj = v.getTag();
                         if (obj instanceof Participant) {
                             Participant participant1 = (Participant) obj;
                             VZControlHelper.getPermissionsDialog(getActivity(), participant1);
                         }

                     }
                 }
             });

	           prefModelData.add(pm);
	         }
        }
        else {
            //Explicitly this link is for public so add "PublicLink" ... as the name of link
            VZPreferenceModel pm = new VZPreferenceModel();
            // The public-link row uses the single-image TEXTVIEW_IMAGEVIEW type and gets no
            // listener or section name.
            pm.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            pm.setReadOnly(true);
            pm.setContentName(getString(R.string.public_link));
            prefModelData.add(pm);
        }
         // The whole list is replaced each time, so calling load again rebuilds the rows from the
         // current participants.
         mListAdapter.setData(prefModelData);
         mListAdapter.notifyDataSetChanged();  
	}

	@Override
	public void save() {
	}
}
