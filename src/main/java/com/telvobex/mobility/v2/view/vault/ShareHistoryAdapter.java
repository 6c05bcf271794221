/*
 * Feeds an ExpandableListView with one fixed header group whose children are the entries of a
 * single list. Each child is drawn in one of two row layouts, chosen by the child layout id given
 * at construction. getGroupCount and getGroup always report one group titled groupName, so every
 * child lookup ignores the group position and indexes items directly. getChildView builds a fresh
 * row on each call and fills it according to whether that id is the link share row or the
 * participant row. setData replaces the list with a copy and asks the list view to redraw.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

/**
 * Adapter to populate Listview with expandable list items in Share history page.
 */
public class ShareHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and to load the strings for the shared-with, shared-on and permission
     * texts.
     */
    public Context context;
    /**
     * Children of the single group. setData replaces this with a fresh copy, so after that call it
     * no longer aliases the list passed to the constructor.
     */
    public ArrayList<VZListItem> items;
    /**
     * Hold the holders built by the most recent getGroupView and getChildView calls; each call
     * overwrites them, and the child holder is also stored as the row's tag.
     */
    public GroupHolder groupHolder;
    public ChildHolder childHolder;
    /**
     * Title returned by getGroup for every group index and shown in the header row.
     */
    public String groupName;
    public int groupLayout;
    /**
     * This layout id also selects the fill logic in getChildView. Only all_files_list_item and
     * workspace_details_participant_item are filled; any other id yields an inflated row with an
     * empty holder.
     */
    public int childLayout;

    /**
     * Constructor for ShareHistoryAdapter.
     *
     * @param context     Application environment.
     * @param groupName   list item group name.
     * @param items       list item contents.
     * @param groupLayout group header view layout.
     * @param childLayout group child view layout.
     */
    public ShareHistoryAdapter(Context context, String groupName, ArrayList<VZListItem> items, int groupLayout, int childLayout) {
        this.context = context;
        this.groupName = groupName;
        this.items = items;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
    }

    public final int getChildLayout() {
        return childLayout;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position doubles as the id; because hasStableIds returns false, the list view
        // does not expect these ids to stay with an item across data changes.
        return childPosition;
    }

    @Override
    public Object getGroup(int index) {
        return groupName;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is ignored because there is only one group, so childPosition maps straight
        // onto items.
        return items.get(childPosition);
    }

    public int getDataSize() {
        // Null-tolerant count that the fragment uses to decide whether anything is shown;
        // getChildrenCount below reads items.size() directly.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getGroupCount() {
        // Always one header group, so loops over getGroupCount elsewhere run exactly once.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return items.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The item may be any VZListItem subtype, and each branch below checks the type before
        // casting.
        VZListItem metadata = (VZListItem) getChild(groupPosition, childPosition);
        // Process Item
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resId = getChildLayout();
        // A new row is inflated on every call instead of reusing convertView, so the holder always
        // starts empty and no values carry over from another row.
        convertView = inflater.inflate(resId, null);
        childHolder = new ChildHolder();

        // generate link share view.
        if (resId == R.layout.all_files_list_item) {

            childHolder.sectionView = (TextView) convertView.findViewById(R.id.txt_section);
            childHolder.nameView = (TextView) convertView.findViewById(R.id.txtName);
            childHolder.deviceView = (TextView) convertView.findViewById(R.id.txtDevice);
            childHolder.dateView = (TextView) convertView.findViewById(R.id.txtDate);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.imageIcon);
            childHolder.openPopupButton = (ImageButton) convertView.findViewById(R.id.imgOpenPopup);
            childHolder.favOverlayView = (ImageView) convertView.findViewById(R.id.imageFavOverlay);
            // Tag for Open Popup button.
            if (childHolder.openPopupButton != null) {
                // The child position is stored as the button's tag; the button is then hidden at
                // the end of this branch whatever the item.
                childHolder.openPopupButton.setTag(Integer.valueOf(childPosition));
            }

            if (metadata != null) {
                childHolder.sectionView.setVisibility(View.GONE);
                // Icon
                childHolder.iconView.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(metadata));
                // Name
                if (childHolder.nameView != null) {
                    childHolder.nameView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                    String vzNameText = null;
                    // The name comes from the share name for a LinkShare or from the file name for
                    // a LinkSharedFile; for any other type setText receives null and the field
                    // shows empty.
                    if (metadata instanceof LinkShare) {
                        vzNameText = ((LinkShare) metadata).getShareName();
                    } else if (metadata instanceof LinkSharedFile) {
                        vzNameText = ((LinkSharedFile) metadata).getFilename();
                    }
                    childHolder.nameView.setText(vzNameText);
                }

                // Shared with
                if (childHolder.deviceView != null) {
                    childHolder.deviceView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                    if (metadata instanceof LinkShare) {
                        String sharedWithText;
                        LinkShare linkShare = (LinkShare) metadata;
                        // With at least one participant, the shared-with line shows the text from
                        // getParticipantsCount; with an empty participant list it shows the
                        // publiic string. Both go through the dynamic_shared_with format.
                        if (linkShare.getParticipants().size() > 0) {
                            sharedWithText = String.format(context.getString(R.string.dynamic_shared_with), ((LinkShare) metadata).getParticipantsCount(context));
                        } else {
                            sharedWithText = String.format(context.getString(R.string.dynamic_shared_with), context.getString(R.string.publiic));
                        }
                        childHolder.deviceView.setText(sharedWithText);
                    }
                }

                // Date
                if (childHolder.dateView != null) {
                    childHolder.dateView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                    String sharedOnText = null;
                    // The shared-on text is built only for a LinkShare and only when both the
                    // versioned UI manager and its locale manager exist. Otherwise sharedOnText
                    // stays null and the date field is cleared. The creation time is formatted as
                    // a short date in the selected locale.
                    if (metadata instanceof LinkShare) {
                        LinkShare linkShare = (LinkShare) metadata;
                        // format Date
                        VersionedUIManageble vzuiMan = VZAppContext.getInstance().getVersionedUIManager();
                        if (vzuiMan != null) {
                            LocaleManager localeMan = vzuiMan.getLocaleManager();
                            if (localeMan != null) {
                                sharedOnText = String.format(context.getString(R.string.dynamic_shared_on), VZDateUtils.epoch2DateShortString(linkShare.getCreation_time(), localeMan.getSelectedLocale()));
                            }
                        }
                    }
                    childHolder.dateView.setText(sharedOnText);
                }
            }

            // Hidden on every link share row, including rows whose metadata is null.
            childHolder.openPopupButton.setVisibility(View.GONE);

            // generate workspace collaboration view.
        } else if (resId == R.layout.workspace_details_participant_item) {
            childHolder.usernameView = (TextView) convertView.findViewById(R.id.textViewUsername);
            childHolder.permissionView = (TextView) convertView.findViewById(R.id.textViewUserPermission);

            if (metadata != null && metadata instanceof Participant) {
                Participant participant = (Participant) metadata;
                childHolder.usernameView.setText(participant.getName());
                // The participant's raw perm value is mapped through SHARE_PRMS.getPerms, then
                // turned into display text by getName.
                childHolder.permissionView.setText(VZFile.SHARE_PRMS.getName(context, VZFile.SHARE_PRMS.getPerms(participant.getPerm())));

                // A participant whose name contains the localized initiator string gets semi-bold
                // name and permission text. Every other participant gets regular text, set
                // explicitly on each call.
                if (participant.getName().contains(context.getString(R.string.initiator))) {
                    childHolder.usernameView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
                    childHolder.permissionView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
                } else {
                    childHolder.usernameView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                    childHolder.permissionView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                }
            }
        }

        // The holder is kept as the row's tag so its views can be reached later without another
        // findViewById.
        convertView.setTag(childHolder);

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // getGroup ignores the index, so every header shows groupName.
        String headerTitle = (String) getGroup(groupPosition);

        LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = infalInflater.inflate(groupLayout, null);
        groupHolder = new GroupHolder();
        groupHolder.nameView = (TextView) convertView.findViewById(R.id.txtName);
        groupHolder.nameView.setText(headerTitle);
        groupHolder.nameView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        return convertView;
    }

    public void setData(ArrayList<VZListItem> items) {
        // Copies the given list, so later changes to the caller's list, such as the fragment
        // clearing its own list in onResume, do not alter what is shown; notifyDataSetChanged then
        // makes the list view rebuild its rows.
        this.items = new ArrayList<VZListItem>(items);
        notifyDataSetChanged();
    }

    // -----------------------------------------------------------------------
    // Holder Classes
    // -----------------------------------------------------------------------
    public class ChildHolder {
        /**
         * usernameView and permissionView are filled only for the participant layout, and the
         * other fields only for the link share layout.
         */
        public ImageView iconView;
        public ImageView favOverlayView;
        public TextView sectionView;
        public TextView nameView;
        public TextView deviceView;
        public TextView dateView;
        public TextView usernameView;
        public TextView permissionView;
        public ImageButton openPopupButton;

    }

    public class GroupHolder {

        /**
         * Header title view, filled with groupName in getGroupView.
         */
        public TextView nameView;

    }

}
