/*
 * Backs vault lists of either link shares or link-shared files. setData fills two lists, the shown
 * items and an unfiltered copy, records which kind arrived in fileType, and pushes a count label
 * to the header view and the count listener. getFilter narrows the shown list by name, working
 * from the unfiltered copy, and restores the whole list for an empty or '*' query. getView builds
 * each row and, when indexing is on, groups link shares under 'shared with me' and 'shared by me'
 * headers. Changes to unfilteredItems and the filter's snapshot copy are done under
 * unfilteredLock, because Filter runs performFiltering on a worker thread.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZLinkShareList;
import com.telvobex.mobility.v2.client.model.VZLinkSharedFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.FileFolderCountListener;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Locale;

/**
 * ArrayAdapter for link shares and link shared files, with 'shared with me' and 'shared by me' sections
 */
public class IndexedLinkShareAdapter extends AbstractVaultFragmentAdapter<VZListItem> {


    // Header view to be updated with item count
    public TextView headerView;
    /**
     * Set through setOnClickListener and attached to each row's more button whenever that button
     * stays visible.
     */
    public View.OnClickListener clickListener;
    /**
     * The row layout inflated on every getView call, taken from the constructor's resource.
     */
    public int layoutResId;

    /**
     * Holds the most recently built row, so setOfflineButtonBackground only affects the last row
     * that getView produced.
     */
    public ViewHolder viewHolder;

    /**
     * The constructor replaces this with the same list it passes to the ArrayAdapter superclass,
     * so the shown items and the superclass storage are one object.
     */
    public VZListItemList items = new VZListItemList();
    // unfiltered list is kept here so filtering can restore it
    public VZListItemList unfilteredItems = new VZListItemList();
    // guards changes to unfilteredItems and the copy taken for background filtering
    private final Object unfilteredLock = new Object();

    public FileFolderCountListener countListener;

    /**
     * Null until setData receives a known list type; getObjectList and the header count wording
     * both depend on it.
     */
    public VZUtilities.FileType fileType;

    public Context context;

    public IndexedLinkShareAdapter(Context context, int resource,
                                   VZListItemList objects) {
        super(context, resource, objects);
        this.items = objects;
        this.context = context;
        this.layoutResId = resource;
    }

    @Override
    public int getCount() {
        // Counts the items field directly, so a null list reads as empty.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                ArrayList<VZListItem> results = new VZListItemList();


                Log.d(VZConfig.APP_TAG, "Original item size : " + unfilteredItems.size());

                // A null, empty or '*' query returns unfilteredItems itself rather than a copy;
                // publishResults then copies its contents into items.
                if (constraint == null || constraint.length() == 0 || constraint.toString().equals("*")) {
                    // returns all items
                    oReturn.values = unfilteredItems;
                    oReturn.count = unfilteredItems.size();
                } else {

                    String constraintmatch = constraint.toString().toLowerCase(Locale.getDefault());

                    // The copy is taken under the lock so a concurrent setData or removeObject
                    // cannot change the list during iteration; the loop then works on the copy
                    // without holding the lock.
                    VZListItemList snapshot = new VZListItemList();
                    synchronized (unfilteredLock) {
                        snapshot.addAll(unfilteredItems);
                    }
                    for (int i = 0, l = snapshot.size(); i < l; i++) {
                        VZListItem obj = snapshot.get(i);
                        String fname = VZUtilities.getLinkShareName(obj);
                        // Case-insensitive substring match on the display name: the query 'Pho'
                        // becomes 'pho' and keeps 'My Photos', whose lowercased name contains it.
                        if (fname.toLowerCase().contains(constraintmatch.toString())) {
                            results.add(obj);
                        }
                    }
                    oReturn.values = results;
                    oReturn.count = results.size();
                }

                return oReturn;
            }


            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Rebuilds the shown list in place, so the same items object stays shared with the
                // superclass, then refreshes the header count for the filtered result.
                items.clear();
                items.addAll((VZListItemList) results.values);
                setHeaderSectionLabel(items);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ResponseObject getObjectList() {

        // Collects only items of the current kind from the shown, possibly filtered, list; returns
        // null while fileType is still unset.
        if (this.fileType == VZUtilities.FileType.LINK_SHARE) {
            VZLinkShareList dataObjects = new VZLinkShareList();
            for (VZListItem obj : items) {
                if (obj instanceof LinkShare) {
                    dataObjects.add((LinkShare) obj);
                }
            }
            return dataObjects;
        } else if (this.fileType == VZUtilities.FileType.LINK_SHARE_FILE) {
            VZLinkSharedFileList dataObjects = new VZLinkSharedFileList();
            for (VZListItem obj : items) {
                if (obj instanceof LinkSharedFile) {
                    dataObjects.add((LinkSharedFile) obj);
                }
            }
            return dataObjects;
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VZListItem item = items.get(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh row, so every view below starts from its layout defaults
        // before being set.
        convertView = mInflater.inflate(this.layoutResId, null);

        viewHolder = new ViewHolder();
        //link the cached views to the convertview
        viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.metadata1);
        viewHolder.txtSection = (TextView) convertView.findViewById(R.id.txt_section);
        viewHolder.txtItemName = (TextView) convertView.findViewById(R.id.txtName);
        viewHolder.txtItemDevInfo = (TextView) convertView.findViewById(R.id.txtDevice);
        viewHolder.txtItemDate = (TextView) convertView.findViewById(R.id.txtDate);
        viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
        viewHolder.imgOpenPopUp = (ImageButton) convertView.findViewById(R.id.imgOpenPopup);

        viewHolder.imgFavOverlay = (ImageView) convertView.findViewById(R.id.imageFavOverlay);
        viewHolder.dividerView = convertView.findViewById(R.id.divider_view);

        convertView.setTag(viewHolder);

        if (viewHolder.imgOpenPopUp != null) {
            // The more button carries the row position as its plain tag and the row's content
            // layout under the imgOpenPopup key, so the click listener can read both.
            viewHolder.imgOpenPopUp.setTag(position);
            viewHolder.imgOpenPopUp.setTag(R.id.imgOpenPopup, viewHolder.contentLayout);
        }

        if (viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setTag(position);
        }
        if (viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setImageResource(R.drawable.restore);
            viewHolder.imgRestore.setOnClickListener(clickListener);
        }
        // The divider is shown by default and hidden on the last row and, for link shares, before
        // a change of share type.
        viewHolder.dividerView.setVisibility(View.VISIBLE);

        // last item , hide divider
        if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        if (item != null) {
            //set items
            if (isIndexingEnabled() && item instanceof LinkShare) {

                LinkShare linkShare = (LinkShare) item;

                viewHolder.txtSection.setVisibility(View.VISIBLE);
                viewHolder.txtSection.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                // Headers mark the first row of each run of one share type. For types with-me,
                // with-me, by-me: row 0 shows 'shared with me' and keeps its divider; row 1 hides
                // its header and its divider because the next type differs; row 2 shows 'shared by
                // me' and hides its divider as the last row.
                String text = (linkShare.getLinkSharedType() ==
                        LinkShare.LinkSharedType.SHARED_WITH_ME) ? context.getString(R.string.shared_with_me)
                        : context.getString(R.string.shared_by_me);

                // hide divider if the next item starts another section
                int nextPosition = position + 1;
                if (nextPosition != getCount()) {
                    // Casting the neighbour to LinkShare relies on the list holding only link
                    // shares, which is what setData with a VZLinkShareList gives.
                    LinkShare nextLinkShare = (LinkShare) items.get(nextPosition);
                    String nextText = (nextLinkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) ? context.getString(R.string.shared_with_me) : context.getString(R.string.shared_by_me);
                    if (!text.equalsIgnoreCase(nextText)) {
                        viewHolder.dividerView.setVisibility(View.GONE);
                    }
                }

                // now set the section text
                if (position == 0) {
                    // first position , set label
                    viewHolder.txtSection.setText(text);
                } else if (position > 0) {
                    // second and rest items
                    LinkShare prevLinkShare = (LinkShare) items.get( position - 1);
                    String prevShareType = (prevLinkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) ? context.getString(R.string.shared_with_me) : context.getString(R.string.shared_by_me);
                    if (!text.equalsIgnoreCase(prevShareType)) {
                        viewHolder.txtSection.setText(text);
                    } else {
                        viewHolder.txtSection.setVisibility(View.GONE);
                    }
                }

            } else {
                viewHolder.txtSection.setVisibility(View.GONE);
            }

            final VZIconFactory iconFactory = VZIconFactory.getInstance();
            viewHolder.imgIcon.setImageResource(iconFactory.getIconImageForMetadata(item));


            if (viewHolder.txtItemName != null) {

                if (item instanceof LinkShare) {
                    LinkShare linkShareItem = (LinkShare) item;
                    viewHolder.txtItemName.setText(linkShareItem.getShareName());
                    viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

                } else if (item instanceof LinkSharedFile) {
                    LinkSharedFile linkSharedFileItem = (LinkSharedFile) item;
                    // The alias name wins when it is set; otherwise the file name is shown.
                    // Folders are drawn semi-bold and files regular.
                    viewHolder.txtItemName.setText(VZStringUtils.isNullOrEmpty(linkSharedFileItem.getAliasName()) ? linkSharedFileItem.getFilename() : linkSharedFileItem.getAliasName());

                    VZTypefaces.VZTypefaceStyle vzTypefaceStyle;
                    if (linkSharedFileItem.isDir()) {
                        vzTypefaceStyle = VZTypefaces.VZTypefaceStyle.SEMI_BOLD;
                    } else {
                        vzTypefaceStyle = VZTypefaces.VZTypefaceStyle.REGULAR;
                    }
                    viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(vzTypefaceStyle));
                }
            }

            if (viewHolder.txtItemDevInfo != null) {
                viewHolder.txtItemDevInfo.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

                if (item instanceof LinkShare) {
                    LinkShare linkShareItem = (LinkShare) item;

                    String tVal = null;

                    if (linkShareItem.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_BY_ME) {
                        // Shared-by-me rows show the participant count, or the public string when
                        // the participant list is empty. Shared-with-me rows show the initiator's
                        // email, or a dash when there is no initiator or email.
                        tVal = (linkShareItem.getParticipants().size() > 0) ? String.format(context.getString(R.string.dynamic_shared_with), linkShareItem.getParticipantsCount(context)) : String.format(context.getString(R.string.dynamic_shared_with), context.getString(R.string.publiic));
                    } else if (linkShareItem.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) {
                        Participant participant = linkShareItem.getInitiator();
                        if (participant != null && !VZStringUtils.isNullOrEmpty(participant.getEmail())) {
                            tVal = String.format(context.getString(R.string.dynamic_shared_by), participant.getEmail());
                        } else {
                            tVal = String.format(context.getString(R.string.dynamic_shared_by), context.getString(R.string.dash));
                        }
                    }

                    viewHolder.txtItemDevInfo.setText(tVal);

                } else if (item instanceof LinkSharedFile) {
                    LinkSharedFile linkSharedFileItem = (LinkSharedFile) item;
                    // Falls back to the unknown string when the file has no device name.
                    if (!VZStringUtils.isNullOrEmpty(linkSharedFileItem.getDeviceName()))
                        viewHolder.txtItemDevInfo.setText(linkSharedFileItem.getDeviceName());
                    else
                        viewHolder.txtItemDevInfo.setText(context.getString(R.string.unknown));
                }

            }

            if (viewHolder.txtItemDate != null) {

                viewHolder.txtItemDate.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                String tVal = null;

                // Without a versioned UI manager, tVal stays null and the date text is cleared.
                VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
                if (versionedUIManageble != null) {
                    LocaleManager localeManager = versionedUIManageble.getLocaleManager();

                    if (item instanceof LinkShare) {
                        LinkShare linkShareItem = (LinkShare) item;
                        // Both kinds format their creation epoch in the locale selected in the
                        // app's locale manager.
                        tVal = String.format(context.getString(R.string.dynamic_shared_on), VZDateUtils.epoch2DateShortString(linkShareItem.getCreation_time(), localeManager.getSelectedLocale()));

                    } else if (item instanceof LinkSharedFile) {
                        LinkSharedFile linkSharedFileItem = (LinkSharedFile) item;
                        tVal = String.format(context.getString(R.string.dynamic_shared_on), VZDateUtils.epoch2DateShortString(linkSharedFileItem.getCreationTime(), localeManager.getSelectedLocale()));
                    }
                }
                viewHolder.txtItemDate.setText(tVal);

            }
        }

        if (viewHolder.imgOpenPopUp != null) {

            // The more button is hidden when showMoreButton is off, and also for link shares
            // shared with me; every other row gets the click listener.
            if (isShowMoreButton() &&
                    (!(item instanceof LinkShare) ||
                            ((LinkShare) item).getLinkSharedType() != LinkShare.LinkSharedType.SHARED_WITH_ME)) {
                viewHolder.imgOpenPopUp.setOnClickListener(clickListener);
            } else {
                viewHolder.imgOpenPopUp.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    // this function returns index of item start with label for fastscroll
    @Override
    public int getPositionForSection(int sectionIndex) {

        // sectionIndex is compared as a character code. '#' maps to row 0, and 'P' returns the
        // first row whose upper-cased name starts with P, or -1 when no row does.
        if (sectionIndex == '#') {
            return 0;
        }

        for (int i = 0; i < getCount(); i++) {

            VZListItem item = items.get(i);
            String fileName = VZUtilities.getLinkShareName(item);

            // first char of item name is matched with the label
            if (!fileName.isEmpty() && fileName.toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    // this function is opposite of above, returns section
    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public void removeObject(VZListItem metadataItem) {

        // Only link shares are removed. The first equal entry goes from the shown list and, under
        // the lock, from the unfiltered list, so a later empty filter does not bring it back. No
        // change notification is sent here.
        if (metadataItem != null && metadataItem instanceof LinkShare) {

            LinkShare lItem = (LinkShare) metadataItem;

            // remove item from both the shown and the unfiltered list
            int ind = items.indexOf(lItem);
            if (ind > -1)
                items.remove(ind);

            synchronized (unfilteredLock) {
                ind = unfilteredItems.indexOf(lItem);
                if (ind > -1)
                    unfilteredItems.remove(ind);
            }
        }
    }


    // below method sets link share or link shared file data
    @Override
    public void setData(ResponseObject objectItems) {

        // Both lists are refilled from the same input, so filtering restarts from the full new
        // data.
        if (objectItems instanceof VZLinkShareList) {
            VZLinkShareList linkShareList = (VZLinkShareList) objectItems;
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> Before Size of received data " + items.size() + ", " + unfilteredItems.size());
            items.clear();
            // LinkShareList as input here
            items.addAll(linkShareList);
            synchronized (unfilteredLock) {
                unfilteredItems.clear();
                unfilteredItems.addAll(linkShareList);
            }
            notifyDataSetChanged();
            // fileType is set before setHeaderSectionLabel so that the count label is worded for
            // the kind just loaded.
            fileType = VZUtilities.FileType.LINK_SHARE;

            setHeaderSectionLabel(linkShareList);
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> After Size of received data " + items.size() + ", " + unfilteredItems.size());
        } else if (objectItems instanceof VZLinkSharedFileList) {
            VZLinkSharedFileList linkSharedFileList = (VZLinkSharedFileList) objectItems;
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> Before Size of received data " + items.size() + ", " + unfilteredItems.size());
            items.clear();
            items.addAll(linkSharedFileList);
            synchronized (unfilteredLock) {
                unfilteredItems.clear();
                unfilteredItems.addAll(linkSharedFileList);
            }
            notifyDataSetChanged();
            fileType = VZUtilities.FileType.LINK_SHARE_FILE;

            setHeaderSectionLabel(linkSharedFileList);
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> After Size of received data " + items.size() + ", " + unfilteredItems.size());
        }
    }

    @Override
    public void setHeaderSectionLabel(ResponseObject objectList) {
        // Runs only when a header view is set and the input is a list. countListener is then
        // called with no null check, so setHeaderView must have supplied one.
        if (headerView != null && objectList != null && objectList instanceof ArrayList) {
            ArrayList<VZListItem> list = (ArrayList<VZListItem>) objectList;
            String fileString = VZUtilities.getFileCount(context, list, fileType);
            headerView.setVisibility(View.VISIBLE);
            countListener.onCountComplete(fileString);
            headerView.setText(fileString);
        }
    }

    @Override
    public void setHeaderView(View headerView, FileFolderCountListener countListener) {
        // A header that is not a TextView is ignored and any earlier header is kept, while the
        // count listener is always replaced.
        if (headerView instanceof TextView) {
            this.headerView = (TextView) headerView;
        }
        this.countListener = countListener;
    }

    public void setOfflineButtonBackground(boolean isfilePresentOffline) {

        // Acts on viewHolder, which is the last row built, so at least one getView call must come
        // first.
        if (isfilePresentOffline) {

            viewHolder.imgFavOverlay.setVisibility(View.VISIBLE);
            viewHolder.imgFavOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline));
        } else {
            viewHolder.imgFavOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
