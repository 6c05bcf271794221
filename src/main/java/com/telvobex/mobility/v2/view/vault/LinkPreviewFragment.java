/*
 * Hosts the link-share info screen. onCreateView reads a METADATA parcelable and a PREVIEW int
 * from the arguments. For the LINK_SHARE_INFO preview type it puts a LinkShareDetailsFragment,
 * with a bundle carrying the same METADATA, into the child container. The user-info tab is hidden
 * for a LinkSharedFile, and tab changes go to a RadioCheckedChangeListener built from this
 * fragment and that bundle.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZTypefaces;

import unnamed.RadioCheckedChangeListener;

public class LinkPreviewFragment extends Fragment {

	public RadioGroup tabGroup;
	public RadioButton fileInfoButton;
	public RadioButton userInfoButton;
	public int previewType;
	public VZListItem metadataItem;

	/**
	 * Replaces whatever is in the child container with the given fragment; the commit adds nothing
	 * to the back stack.
	 */
	public void addReplaceInfoFrag(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.tabbed_fragment_container, fragment);
		fragmentTransaction.commit();

	}

	public int getmPreviewType() {
		return previewType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_link_share_info_preview, container, false);
		tabGroup = (RadioGroup) v.findViewById(R.id.link_info_btn_tabs);
		fileInfoButton = (RadioButton) v.findViewById(R.id.info_file_btn);
		userInfoButton = (RadioButton) v.findViewById(R.id.info_user_btn);

		//setting fontface
		fileInfoButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
		userInfoButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

		//Bundle from Calling File
		Bundle metaBundle = getArguments();
		if (metaBundle != null) {
			metadataItem = (VZListItem) metaBundle.getParcelable("METADATA");
			if (metadataItem instanceof LinkShare) {
				Log.d(VZConfig.APP_TAG, "Link Preview Fragment called >> Parcelable " + ((LinkShare) metadataItem).getLink());
			}
			// A missing PREVIEW reads as 0; only the LINK_SHARE_INFO value builds tab content.
			previewType = metaBundle.getInt("PREVIEW");

			if (previewType == PreviewConfig.LINK_SHARE_INFO) {

				if (null != metadataItem && metadataItem instanceof LinkSharedFile)
					userInfoButton.setVisibility(View.GONE);

				Activity activity = getActivity();
				Bundle args = getArguments();

				Bundle bundle = new Bundle();
				if (args != null) {
					bundle.putParcelable("METADATA", args.getParcelable("METADATA"));
				}
				LinkShareDetailsFragment linkDetailsFragment = new LinkShareDetailsFragment();
				linkDetailsFragment.setArguments(bundle);
				addReplaceInfoFrag(linkDetailsFragment);

				// The tab listener is attached only while the fragment has an activity.
				if (activity != null) {
					tabGroup.setOnCheckedChangeListener(new RadioCheckedChangeListener(this, bundle));
				}
			}
		}
		return v;
	}

	public void setmPreviewType(int mPreviewType) {
		this.previewType = mPreviewType;
	}

}
