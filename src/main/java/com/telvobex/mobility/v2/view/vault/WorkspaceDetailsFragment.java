/*
 * Builds a read-only detail list for one file or folder in a workspace and hands it to the
 * inherited list adapter. onAttach reads the file from the fragment arguments, and load then walks
 * it in a fixed order: the sync path rows, then the updated time, upload time and size rows for
 * non-directories, then one row per workspace participant. Each row is a VZPreferenceModel whose
 * preference type picks its layout, and only the first row of each group carries the section
 * header. load dereferences file directly, so the arguments must carry it under "METADATA" before
 * load runs.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import java.util.Locale;
import java.util.Set;

import unnamed.MiscHelpers;

public class WorkspaceDetailsFragment extends AbstractPreferenceFragment {

    /**
     * Set from the "METADATA" argument in either onAttach overload; load assumes it is non-null.
     */
    public VZFile file;

    /**
     * Rebuilds the whole list on each call and replaces the adapter data, so repeated calls do not
     * add duplicate rows. It returns early while detached, because the steps below need the
     * activity for strings and inflation.
     */
    @Override
    public void load() {
        if (getActivity() == null) {
            return;
        }
        
        ArrayList<VZPreferenceModel> list = new ArrayList<>();

        // Each key becomes the row title, and its mapped value becomes the sub text. A null or
        // empty map simply produces no path group.
        HashMap<String, String> paths = file.getWorkspaceSyncPaths();
        if (paths != null && (!paths.isEmpty())){
            Set<String> pathset = paths.keySet();
            // HashMap key order is unspecified, so the order of path rows, and which path gets the
            // header, is not guaranteed to stay the same across different maps.
            String[] absPath = new String[pathset.size()];
            //convert hashmap key set to string array
            absPath = pathset.toArray(absPath);
            for (int i = 0; i < absPath.length; i++) {
                String path = absPath[i];
                VZPreferenceModel model =
                        new VZPreferenceModel();

                model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW_TEXTVIEW);
                // Only the first path row sets the "path" section name, so the rows after it
                // appear grouped under that single header.
                if (i == 0) {
                    model.setSectionName(getString(R.string.path));
                }
                //used for Display Purpose
                model.setReadOnly(true);
                model.setContentName(path);
                String subName = paths.get(path);
                // For a plain file, the file name is joined onto the mapped value; for a
                // directory, the mapped value is shown unchanged.
                if (!file.isDir()) {
                    subName = MiscHelpers.newBuilder(subName).append(file.getFilename()).toString();
                }
                model.setSubContentName(subName);
                list.add(model);
            }
        }
        // Dates and size only describe files, so a directory skips straight to the participant
        // rows.
        if(!file.isDir()){
            VZPreferenceModel model =
                    new VZPreferenceModel();
            model.setSectionName(getString(R.string.updated_on));
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            long time = file.getLast_modified_time();
            VersionedUIManageble manageble = VZAppContext.getInstance().getVersionedUIManager();
            // A time of zero or less shows "not available". A positive time is formatted in the
            // user's selected locale, and the locale manager lookups are null-guarded before it is
            // read.
            if (time > 0L) {
                if (manageble != null) {
                    LocaleManager manager = manageble.getLocaleManager();
                    if (manager != null) {
                        Locale selectedLocale = manager.getSelectedLocale();
                        String displayDate = VZDateUtils.epoch2DateShortString(time,selectedLocale);
                        model.setContentName("" + displayDate);
                    }
                }
            } else {
                model.setContentName(getActivity().getString(R.string.error_not_available));
            }
            // The model returned here is the one configured below as the upload time row; the same
            // returned-model pattern is used again for the size row.
            model = MiscHelpers.addPreferenceModel(list, model);
            model.setSectionName(getString(R.string.upload_time));
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            // Follows the same rules as the updated time: positive epoch values are formatted, and
            // zero or less shows "not available".
            time = file.getLast_backtup_time();
            if (time > 0L) {
                if (manageble != null && manageble.getLocaleManager() != null) {
                    Locale selectedLocale = manageble.getLocaleManager().getSelectedLocale();
                    String displayDate = VZDateUtils.epoch2DateShortString(time,selectedLocale);
                    model.setContentName("" + displayDate);
                }
            } else {
                model.setContentName(getActivity().getString(R.string.error_not_available));
            }
            model = MiscHelpers.addPreferenceModel(list, model);
            model.setSectionName(getString(R.string.size));
            model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
            model.setReadOnly(true);
            // A size of exactly 0 is treated as unknown and shows "not available", not "0 B".
            double size = file.getSize();
            if (size > 0D) {
                model.setContentName("" + VZFileUtils.humanReadableByteCount(size));
            } else {
                model.setContentName(getActivity().getString(R.string.error_not_available));
            }
            list.add(model);
        }
        // The participants come from the item's own workspace when it has one, otherwise from the
        // workspace that contains it; when both are null, no participant rows are added.
        Workspace workspace= null;

        if (file.getWorkspace() != null) {
            workspace = file.getWorkspace();
        } else {
            workspace = file.getParentWorkspace();
        }

        if (workspace != null) {
            ArrayList<VZListItem> participants = VZUtilities.getWorkspaceParticipantsList(getActivity(),workspace);

            if (!participants.isEmpty()) {
                for (int i = 0; i < participants.size(); i++) {
                    // The list is typed as VZListItem, so every element must be a Participant or
                    // this cast throws ClassCastException.
                    Participant p = (Participant)participants.get(i);
                    VZPreferenceModel model =
                            new VZPreferenceModel();
                    if (i == 0) {
                        model.setSectionName(getString(R.string.participants));
                    }
                    model.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.CONTAINER_VIEW);
                    model.setReadOnly(true);

                    // Participant rows are CONTAINER_VIEW rows, so each one carries its own
                    // inflated view holding the name and the permission label.
                    View participantView =
                            getActivity().getLayoutInflater().inflate(R.layout.workspace_details_participant_item, null);
                    TextView username =
                            participantView.findViewById(R.id.textViewUsername);
                    TextView userperm =
                            participantView.findViewById(R.id.textViewUserPermission);
                    username.setText(p.getName());
                    // Converts the raw permission value into a permission constant, then into a
                    // localized label for display.
                    userperm.setText(VZFile.SHARE_PRMS.getName(getActivity(), VZFile.SHARE_PRMS.getPerms(p.getPerm())));
                    // A participant whose name contains the "initiator" string gets a semi-bold
                    // permission label; everyone else gets regular weight.
                    if (p.getName().contains(getString(R.string.initiator))) {
                        userperm.setTypeface(MiscHelpers.applyTypeface(VZTypefaces.getInstance(),
                                VZTypefaces.VZTypefaceStyle.SEMI_BOLD, username)
                                .getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
                    } else {
                        userperm.setTypeface(MiscHelpers.applyTypeface(VZTypefaces.getInstance(),
                                VZTypefaces.VZTypefaceStyle.REGULAR, username)
                                .getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                    }
                    model.setChildView(participantView);

                    list.add(model);
                }
            }
        }
        // The new list replaces the adapter's data, and the notify call is what makes the list
        // view redraw with the new rows.
        mListAdapter.setData(list);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void save() {

    }

    /**
     * Reads the file argument when attached on the Context path; the Activity overload below does
     * the same for the older callback.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle b = this.getArguments();
        if (b != null) {
            file = b.getParcelable("METADATA");
        }
    }

    /**
     * Deprecated attach callback kept alongside the Context version, so the file is read whichever
     * callback the platform delivers.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle b = this.getArguments();
        if (b != null) {
            file = b.getParcelable("METADATA");
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
