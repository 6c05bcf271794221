/*
 * Shows the icon, name and size of the file being imported and lets the user rename it or choose a
 * destination. ThirdPartyAddActivity passes the name and size as "filename" and "filesize"
 * arguments, which onCreate reads and onCreateView binds through bindFileInfo. Choosing all files
 * or a workspace builds a vault fragment and pushes it through the host's setFragment. The
 * workspace choice is hidden when sharing is not allowed.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.VaultFragmentBuilder;
import com.telvobex.mobility.v2.view.vault.VaultFragmentTypeEnum;

import unnamed.RenameCallback;

public class ThirdPartyFileDetailFragment extends AbstractFragment implements
		OnClickListener {
	public String fileName;
	public long fileSize;
	public ImageView fileIcon;
	public TextView fileNameText,fileSizeText;
	public RelativeLayout myDataLocationLayout,collaborationLocationLayout;
	public Activity hostActivity;
	public ImageView renameIcon;
	public AlertDialog renameDialog;


	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		// Cached for use as the dialog context and for the cast to ThirdPartyAddActivity in
		// onClick.
		hostActivity=getActivity();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.renameIcon) {
			
			// The name comes from the displayed text, trimmed, so a rename already applied is the
			// one used. Its extension goes to RenameCallback separately from the dialog's
			// prefilled text, which is VZFileUtils.getFileNameFromPath of that name.
			String fileName=fileNameText.getText().toString().trim();
			String ext=VZFileUtils.getFileExtension(fileName);
			renameDialog = VZControlHelper
					.displayInputDialog(
							hostActivity,
							getString(R.string.rename),
							null,
							getString(R.string.enter_name),
							VZFileUtils.getFileNameFromPath(fileName),
							new RenameCallback(this,ext));
		}
		else if (v.getId() == R.id.fileChooseLocationMyDataLayout) {
			
			// Make my data as current layout
			AbstractVaultFragment vaultFragment = VaultFragmentBuilder
					.getTelvobexFragment(VaultFragmentTypeEnum.ALL_FILES, true);
						
			// In any other host the click does nothing. The vault fragment's own arguments are
			// passed back so that setFragment's setArguments keeps them.
			if(hostActivity instanceof ThirdPartyAddActivity)
			{
				((ThirdPartyAddActivity)hostActivity).setFragment(vaultFragment, vaultFragment.getArguments());
			}


		} else if (v.getId() == R.id.fileChooseLocationCollaborationLayout) {
			
			AbstractVaultFragment vaultFragment = VaultFragmentBuilder
					.getTelvobexFragment(VaultFragmentTypeEnum.WORKSPACE, true);
			
			if(hostActivity instanceof ThirdPartyAddActivity)
			{
				((ThirdPartyAddActivity)hostActivity).setFragment(vaultFragment, vaultFragment.getArguments());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args=getArguments();
		// Without arguments fileName stays null and fileSize stays 0 when bindFileInfo runs.
		if(args!=null)
		{
			fileName=args.getString("filename");
			fileSize= args.getLong("filesize");
			
		}	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_add_from_third_party_detail, null);
		// findviews
		TextView textView_section = (TextView) view
				.findViewById(R.id.txt_section);
		TextView sizeSection= (TextView) view
				.findViewById(R.id.sizeSection);
		TextView chooseLocationSection= (TextView) view
				.findViewById(R.id.chooseLocationSection);
		TextView textView_locationMyData= (TextView) view
				.findViewById(R.id.locationMyData);
		TextView textView_locationCollaboration = (TextView) view
				.findViewById(R.id.locationCollaboration);
		fileIcon=(ImageView)view.findViewById(R.id.fileIcon);
		fileNameText=(TextView)view.findViewById(R.id.fileNameTextView);
		renameIcon=(ImageView)view.findViewById(R.id.renameIcon);
		fileSizeText=(TextView)view.findViewById(R.id.fileSizeTextView);
		myDataLocationLayout=(RelativeLayout)view.findViewById(R.id.fileChooseLocationMyDataLayout);
		collaborationLocationLayout=(RelativeLayout)view.findViewById(R.id.fileChooseLocationCollaborationLayout);
		// setTypeface
		textView_section.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		sizeSection.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		chooseLocationSection.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		textView_locationMyData.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		textView_locationCollaboration.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		fileNameText.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		fileSizeText.setTypeface(VZTypefaces.getInstance().getTypeface(
				VZTypefaceStyle.REGULAR));
		myDataLocationLayout.setOnClickListener(this);
		// The workspace row is hidden and never gets a listener, so only the all-files destination
		// can be chosen.
		if(VZUIPolicyManager.getInstance().shareAllowed()==false)
		{
			collaborationLocationLayout.setVisibility(View.GONE);
		}else
		{
			collaborationLocationLayout.setOnClickListener(this);
		}
		renameIcon.setOnClickListener(this);
		
		bindFileInfo();
		
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the rename dialog so it is not left showing while the fragment is paused.
		VZControlHelper.dismissAlertIfRunning(renameDialog);
	}
	
	@Override
	public void reload() {
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Needs the views found in onCreateView and the arguments read in onCreate. The icon is chosen
	 * from the file name.
	 */
	public final void bindFileInfo()
	{
		fileIcon.setImageResource(VZIconFactory.getInstance().getIcon(fileName));
		fileNameText.setText(fileName);
		fileSizeText.setText(VZFileUtils.humanReadableByteCount(fileSize));
	}
}
