/*
 * Shows, for one file, two collapsible lists: its link shares and, when the file belongs to a
 * workspace, that workspace's participants. When both are empty it shows a not-available message
 * instead. onCreateView backs both lists with ShareHistoryAdapter, using different row layouts;
 * onResume clears them and reads the file from the fragment arguments, and onUpdate fills
 * whichever lists have data and picks the visible layout. Clicking one list's header collapses the
 * other list. Tapping a link share opens its info preview, either in a new PreviewActivity or in
 * the split-screen host.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VaultSplitScreen;

import java.util.ArrayList;

public class ShareHistoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts empty and is handed to both adapters when they are created; their setData copies it,
     * so after the first setData neither adapter aliases it.
     */
    public ArrayList<VZListItem> items;

    public ExpandableListView linkShareListView;
    public ExpandableListView collaborationListView;
    public ShareHistoryAdapter linkShareAdapter;
    public ShareHistoryAdapter workspaceAdapter;
    public LinearLayout noShareHistoryLayout;
    public LinearLayout shareTypesLayout;
    public TextView contentTextView;

    /**
     * The file whose share history is shown. onResume sets it from the "METADATA" argument, and it
     * must be set before onUpdate runs.
     */
    public VZFile metadata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        items = new ArrayList<VZListItem>();

        View rootView = inflater.inflate(R.layout.fragment_share_history_list, container, false);

        shareTypesLayout = (LinearLayout) rootView.findViewById(R.id.shareTypesLayout);
        linkShareListView = (ExpandableListView) rootView.findViewById(R.id.linkShareType);
        collaborationListView = (ExpandableListView) rootView.findViewById(R.id.collaborationType);
        noShareHistoryLayout = (LinearLayout) rootView.findViewById(R.id.noShareHistory);
        contentTextView = (TextView) rootView.findViewById(R.id.content_textview);

        // create adapter for linkShare Listview
        linkShareAdapter = new ShareHistoryAdapter(getActivity(), getResources().getString(R.string.link_shares), items, R.layout.list_header_view, R.layout.all_files_list_item);
        // create adapter for workspace collaboration Listview
        workspaceAdapter = new ShareHistoryAdapter(getActivity(), getResources().getString(R.string.workspace), items, R.layout.list_header_view, R.layout.workspace_details_participant_item);

        linkShareListView.setAdapter(linkShareAdapter);
        collaborationListView.setAdapter(workspaceAdapter);
        // One listener serves both lists and tells them apart by its parent argument.
        linkShareListView.setOnGroupClickListener(groupClickListener);
        collaborationListView.setOnGroupClickListener(groupClickListener);

        // set listener to handle the click on child item on on link share list  view
        linkShareListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only LinkShare rows react. The host activity decides how the preview opens, and
                // any host other than PreviewActivity or VaultSplitScreen does nothing.
                VZListItem item = (VZListItem) linkShareAdapter.getChild(groupPosition, childPosition);
                if (item instanceof LinkShare) {
                    Activity act = getActivity();
                    if (act instanceof PreviewActivity) {
                        openFileInOtherActivity(item, PreviewConfig.LINK_SHARE_INFO);
                    } else if (act instanceof VaultSplitScreen) {
                        ((VaultSplitScreen) act).preview(item, null, PreviewConfig.LINK_SHARE_INFO);
                    }
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        });

        return rootView;

    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // reset last opened file data
        items.clear();
        // Empty copies reset both adapters, so the counts in onUpdate reflect only the file read
        // next and not the one shown before the pause.
        linkShareAdapter.setData(items);
        workspaceAdapter.setData(items);
        // Get new data to display
        Bundle data = getArguments();

        // The arguments must carry a VZFile under "METADATA", because onUpdate reads from it
        // straight away.
        this.metadata = (VZFile) data.getParcelable("METADATA");

        onUpdate();
    }

    /**
     * Handle all Listview group click activity.
     */
    public final ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {

            // Opening a header in one list collapses every expanded group of the other list; with
            // one group per adapter, each loop checks a single index.
            if (parent == linkShareListView) {
                if (collaborationListView != null && workspaceAdapter != null) {
                    for (int i = 0; i < workspaceAdapter.getGroupCount(); i++) {
                        if (collaborationListView.isGroupExpanded(i)) {
                            collaborationListView.collapseGroup(i);
                        }
                    }
                }

            } else if (parent == collaborationListView) {
                if (linkShareListView != null && linkShareAdapter != null) {
                    for (int i = 0; i < linkShareAdapter.getGroupCount(); i++) {
                        if (linkShareListView.isGroupExpanded(i)) {
                            linkShareListView.collapseGroup(i);
                        }
                    }
                }

            }

            // Returning false lets the ExpandableListView carry out its normal expand or collapse
            // of the clicked group.
            return false;
        }
    };

    public void onUpdate() {

        ArrayList<VZListItem> vaultItems = null;
        ArrayList<LinkShare> linkShares = metadata.getLinkShareList();

        // check whether the file has any linkshares or collaboration or not.
        if (linkShares != null && !linkShares.isEmpty()) {

            linkShareListView.setVisibility(View.VISIBLE);
            // The LinkShare list is copied entry by entry into a VZListItem list because setData
            // takes ArrayList<VZListItem> and generic lists are not covariant.
            vaultItems = new ArrayList<VZListItem>();
            for (LinkShare item : linkShares) {
                vaultItems.add(item);
            }
            linkShareAdapter.setData(vaultItems);
        }

        Workspace workspace = metadata.getWorkspace();
        // A workspace counts only when it has a non-empty id; VZUtilities builds its participant
        // list for the collaboration list.
        if (workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceId())) {
            collaborationListView.setVisibility(View.VISIBLE);
            workspaceAdapter.setData(VZUtilities.getWorkspaceParticipantsList(getActivity(), workspace));
        }

        // The counts come from the adapters, which onResume reset to empty. For example, 2 link
        // shares and no workspace give 2 and 0, so shareTypesLayout is shown and the empty-state
        // layout is hidden; 0 and 0 show the message instead.
        int cntLinkShares = 0;
        if (linkShareAdapter != null) {
            cntLinkShares = linkShareAdapter.getDataSize();
        }

        int cntParticipants = 0;
        if (workspaceAdapter != null) {
            cntParticipants = workspaceAdapter.getDataSize();
        }

        if (cntLinkShares > 0 || cntParticipants > 0) {
            shareTypesLayout.setVisibility(View.VISIBLE);
            noShareHistoryLayout.setVisibility(View.GONE);
        } else {
            shareTypesLayout.setVisibility(View.GONE);
            noShareHistoryLayout.setVisibility(View.VISIBLE);
            contentTextView.setText(getString(R.string.error_not_available));
            contentTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        }
    }


    /**
     * This method open the file preview in the other Activities.
     */

    public void openFileInOtherActivity(VZListItem item, int preview) {

        Log.e("share_activity", "open_file");
        // The item and the preview mode go into an inner Bundle stored under the "METADATA" extra,
        // so the receiver must read that bundle first. startActivityForResult with VIEW_PREVIEW
        // sends the result back to this fragment.
        Intent intent = new Intent(getActivity(), PreviewActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("METADATA", item);
        mBundle.putInt("PREVIEW", preview);
        intent.putExtra("METADATA", mBundle);
        startActivityForResult(intent, VZSecurityConfig.VIEW_PREVIEW);
    }

}
