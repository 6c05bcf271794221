/*
 * Builds a read-only details list for one file or folder passed in the fragment arguments: path
 * rows, then update time, upload time and size for non-directories, then workspace participants.
 * Either onAttach overload reads the file from the "METADATA" parcelable, and load() turns it into
 * VZPreferenceModel rows handed to mListAdapter. Item clicks and save() are no-ops.
 */
package com.telvobex.mobility.v1.view.vault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import unnamed.MiscHelpers;

public class WorkspaceDetailsFragment extends AbstractPreferenceFragment {

	/**
	 * Set only from the arguments in onAttach; load() dereferences it without a check, so the
	 * arguments must carry "METADATA" before load() runs.
	 */
	public VZFile file;

	/**
	 * Older Activity overload; it reads the same key as the Context overload, so whichever one the
	 * platform calls sets the file.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			file = bundle.getParcelable("METADATA");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			file = bundle.getParcelable("METADATA");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long rowid) {
	}

	@Override
	public void load() {

		// Returns early when detached, because the rows below need getActivity() for strings and
		// the layout inflater.
		if (getActivity() == null)
			return;

		ArrayList<VZPreferenceModel> workspaceDetailsList = new ArrayList<VZPreferenceModel>();

		HashMap<String, String> fileSyncPaths = file.getWorkspaceSyncPaths();

		// With no sync paths a single row shows the device name; an owner sees the complete path
		// with file name, anyone else the alias name.
		if (fileSyncPaths == null || fileSyncPaths.isEmpty()) {
			VZPreferenceModel model = new VZPreferenceModel();
			model.setSectionName(getString(R.string.path));
			model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW_TEXTVIEW);
			model.setReadOnly(true);
			model.setContentName(file.getDevName());
			
			
			// Both branches convert backslashes, so a path such as "a\b\c.txt" is shown as
			// "a/b/c.txt".
			if (file.amIFileOwner())
				model.setSubContentName(toForwardSlashes(file.getCompletePathWithFileName()));
			else
				model.setSubContentName(toForwardSlashes(file.getAliasName()));

			workspaceDetailsList.add(model);
		} else {
			// One row per computer key; the order follows the HashMap key set, which is
			// unspecified.
			Set<String> computers = fileSyncPaths.keySet();
			String[] computer_name_array = new String[computers.size()];
			computers.toArray(computer_name_array);

			for (int i = 0; i < computer_name_array.length; i++) {
				String computer_name = computer_name_array[i];
				VZPreferenceModel model = new VZPreferenceModel();
				model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW_TEXTVIEW);
				
				// Only the first row gets the section name, so all path rows fall under one
				// heading.
				if(i == 0)
					model.setSectionName(getString(R.string.path));
				model.setReadOnly(true);
				model.setContentName(computer_name);

				String path = fileSyncPaths.get(computer_name);
				// Directories show the stored path unchanged; for files the file name is appended
				// through the builder.
				if (!file.isDir())
					path = MiscHelpers.newBuilder(path).append(file.getFilename()).toString();
				model.setSubContentName(path);
				
				workspaceDetailsList.add(model);
			}
		}

		// Update time, upload time and size rows exist only for files, not directories.
		if (!file.isDir()) {
			VZPreferenceModel lastUpdated = new VZPreferenceModel();
			lastUpdated.setSectionName(getString(R.string.updated_on));
			lastUpdated.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
			lastUpdated.setReadOnly(true);
			long lastModifiedTime = file.getLast_modified_time();
			VersionedUIManageble versionedUIManager = VZAppContext.getInstance().getVersionedUIManager();
			// A zero or negative time shows the not-available text; if the UI manager or its
			// locale manager is null, the content name is left unset.
			if (lastModifiedTime <= 0)
				lastUpdated.setContentName(getActivity().getString(R.string.error_not_available));
			else if (versionedUIManager != null) {
				LocaleManager localeManager = versionedUIManager.getLocaleManager();
				if (localeManager != null)
					lastUpdated.setContentName(VZDateUtils.epoch2DateShortString(lastModifiedTime, localeManager.getSelectedLocale()));
			}

			// The update row is passed with the list to this helper instead of being added
			// directly; the returned model is then configured as the upload-time row.
			VZPreferenceModel lastBackup = MiscHelpers.addPreferenceModel(workspaceDetailsList, lastUpdated);
			lastBackup.setSectionName(getString(R.string.upload_time));
			lastBackup.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
			lastBackup.setReadOnly(true);
			long lastBackupTime = file.getLast_backtup_time();
			if (lastBackupTime <= 0)
				lastBackup.setContentName(getActivity().getString(R.string.error_not_available));
			else if (versionedUIManager != null) {
				LocaleManager localeManager = versionedUIManager.getLocaleManager();
				if (localeManager != null)
					lastBackup.setContentName(VZDateUtils.epoch2DateShortString(lastBackupTime, localeManager.getSelectedLocale()));
			}

			// Same pattern again: the upload row goes to the helper and the returned model becomes
			// the size row.
			VZPreferenceModel size = MiscHelpers.addPreferenceModel(workspaceDetailsList, lastBackup);
			size.setSectionName(getString(R.string.size));
			size.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
			size.setReadOnly(true);
			double fileSize = file.getSize();
			// Sizes of zero or less show the not-available text; otherwise humanReadableByteCount
			// formats the byte count.
			if (fileSize <= 0)
				size.setContentName(getActivity().getString(R.string.error_not_available));
			else
				size.setContentName(VZFileUtils.humanReadableByteCount(fileSize));

			workspaceDetailsList.add(size);
		}
		
		// Uses the file's own workspace when present, else its parent workspace; with neither, no
		// participant rows are added.
		Workspace workspace = null;
		if(file.getWorkspace() != null)
			workspace = file.getWorkspace();
		else
			workspace = file.getParentWorkspace();
		
		if(workspace != null) {
			ArrayList<VZListItem> participantList = VZUtilities.getWorkspaceParticipantsList(getActivity(), workspace);
			if(!participantList.isEmpty()) {
				for(int i = 0 ; i < participantList.size(); i++) {
					// The cast assumes every item returned for the workspace is a Participant.
					Participant participant = (Participant) participantList.get(i);
					VZPreferenceModel model = new VZPreferenceModel();
					if(i == 0)
						model.setSectionName(getString(R.string.participants));
					model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.CONTAINER_VIEW);
					model.setReadOnly(true);
					
					// Each participant row inflates its own view with no parent and attaches it to
					// the model as a child view.
					LayoutInflater mInflater = getActivity().getLayoutInflater();
					View convertView = mInflater.inflate(R.layout.workspace_details_participant_item, null);
					TextView username = (TextView) convertView.findViewById(R.id.textViewUsername);
					TextView permission = (TextView) convertView.findViewById(R.id.textViewUserPermission);
					
					username.setText(participant.getName());
					permission.setText(VZFile.SHARE_PRMS.getName(getActivity(), VZFile.SHARE_PRMS.getPerms(participant.getPerm())));
					
					// A name containing the initiator string gets semi-bold permission text; all
					// others get regular.
					if(participant.getName().contains(getString(R.string.initiator)))
						permission.setTypeface(MiscHelpers.applyTypeface(VZTypefaces.getInstance(), VZTypefaces.VZTypefaceStyle.SEMI_BOLD, username).getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
					else
						permission.setTypeface(MiscHelpers.applyTypeface(VZTypefaces.getInstance(), VZTypefaces.VZTypefaceStyle.REGULAR, username).getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
					
					
					model.setChildView(convertView);
					
					workspaceDetailsList.add(model);
				}
			}
		}

		// The adapter is given the whole list at once and then told to refresh.
		mListAdapter.setData(workspaceDetailsList);
		mListAdapter.notifyDataSetChanged();
	}

	@Override
	public void save() {
	}

	public String toForwardSlashes(String path) {
		return path.replace("\\", "/");
	}
}
