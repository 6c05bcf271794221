/*
 * Backs a list of vault files with two lists: displayedFiles, which the rows show, and allFiles,
 * the full set that text filtering searches. setData, add, insert, replaceObject and removeObject
 * change both lists and guard allFiles with filterLock, because the Filter copies allFiles on a
 * worker thread. The Filter then copies its matches into displayedFiles on the UI thread and
 * refreshes the header count. getView builds each row from a fresh layout, adds letter section
 * headers when indexing is on, and picks a secondary line by the type of the hosting fragment.
 * notifyDataSetChanged rereads the user's hidden-file setting before each refresh.
 */
package com.telvobex.mobility.v1.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.FileFolderCountListener;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragmentAdapter;
import com.telvobex.mobility.v2.view.vault.AllFilesFoldersFragment;
import com.telvobex.mobility.v2.view.vault.RecentFilesFragment;
import com.telvobex.mobility.v2.view.vault.ViewHolder;
import com.telvobex.mobility.v2.view.vault.WorkspaceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Locale;

public class IndexedVZFileAdapter extends AbstractVaultFragmentAdapter<VZFile> {
    /**
     * Set through setHeaderView; setHeaderSectionLabel passes it the same count text it writes
     * into the header.
     */
    public FileFolderCountListener countListener;
    /**
     * Passed to VZUtilities.getFileCount for the header text; it stays null until setData sets it
     * to VZFILE.
     */
    public VZUtilities.FileType fileType;
    public TextView headerTextView;
    /**
     * Holds only the holder of the row that getView built last; setOfflineButtonBackground reads
     * this field, so it applies to whichever row was built most recently.
     */
    public ViewHolder viewHolder;
    /**
     * The rows getView and getCount work from; the filter and the mutators change it in place.
     */
    public VZFileList displayedFiles = new VZFileList();
    /**
     * The unfiltered set that performFiltering searches, so a narrowed query can later widen
     * again.
     */
    public VZFileList allFiles = new VZFileList();
    public Context context;
    public int textViewResourceId;
    public View.OnClickListener clickListener;
    /**
     * Refreshed from the current user in notifyDataSetChanged and read in getView to dim hidden
     * files.
     */
    public boolean showHiddenFiles;
    /**
     * Chooses the secondary text line and whether hidden files are dimmed; the three-argument
     * constructor leaves it null, so no fragment-specific branch runs.
     */
    public AbstractVZFileFragment fragment;
    /**
     * Guards reads and writes of allFiles, since performFiltering copies it off the UI thread
     * while the mutators may change it.
     */
    private final Object filterLock = new Object();

    public IndexedVZFileAdapter(Context context, int textViewResourceId, VZFileList items) {
        super(context, textViewResourceId, items);
        // This keeps a reference to the caller's list rather than a copy, so later clear/addAll
        // calls on displayedFiles also change that list. allFiles starts as a copy of the
        // caller's list.
        this.displayedFiles = items;
        if (items != null) {
            this.allFiles.addAll(items);
        }
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }

    public IndexedVZFileAdapter(Context context, AbstractVZFileFragment fragment, int textViewResourceId, VZFileList items) {
        this(context, textViewResourceId, items);
        this.fragment = fragment;
    }

    /**
     * The alias wins when present, and the filename is used when the alias is null or empty.
     * Filtering, section lookup and row text all call this, so they agree on the name a user sees.
     */
    private static String displayName(VZFile file) {
        String name = file.getAliasName();
        if (VZStringUtils.isNullOrEmpty(name))
            name = file.getFilename();
        return name;
    }

    @Override
    public int getCount() {
        return displayedFiles != null ? displayedFiles.size() : 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call and keeps no state of its own; it reads allFiles and
        // writes displayedFiles of this adapter.
        Filter filter = new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                VZFileList filteredArrList = new VZFileList();
                Log.d(VZConfig.APP_TAG, "Original item size : " + allFiles.size());
                // An empty query or "*" restores the full list. Any other query matches
                // case-insensitively anywhere in the shown name, so "rep" matches "Q3 Report.pdf".
                if (charSequence == null || charSequence.length() == 0 || charSequence.toString().equals("*")) {
                    // Hands out allFiles itself rather than a copy; publishResults then copies its
                    // contents into displayedFiles.
                    filterResults.values = allFiles;
                    filterResults.count = allFiles.size();
                } else {
                    // Lower-cases the query once, in the default locale, so each match compares
                    // lower-case text on both sides.
                    charSequence = charSequence.toString().toLowerCase();
                    // Copies allFiles under the lock so the loop runs on a snapshot while other
                    // threads may add or remove files.
                    VZFileList source = new VZFileList();
                    synchronized (filterLock) {
                        source.addAll(allFiles);
                    }
                    for (int i = 0, l = source.size(); i < l; i++) {
                        VZFile f = source.get(i);
                        String filename = displayName(f).toLowerCase();
                        if (filename.contains(charSequence.toString()))
                            filteredArrList.add(f);
                    }
                    filterResults.values = filteredArrList;
                    filterResults.count = filteredArrList.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Clears and refills displayedFiles in place, so a list the caller passed to the
                // constructor changes with it.
                displayedFiles.clear();
                displayedFiles.addAll((VZFileList) filterResults.values);
                // The header count is taken from the filtered list, so it shows how many items
                // match rather than the full total.
                setHeaderSectionLabel(displayedFiles);
                IndexedVZFileAdapter.this.notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public int getPositionForSection(int section) {
        // '#' always jumps to the top. Other sections match the upper-cased first character of an
        // shown name, and -1 means no displayed item starts with that letter.
        if (section == '#')
            return 0;
        // Scans displayed items in order and returns the first match. For example, with "alpha"
        // and "Report" shown, section 'R' gives 1, because "REPORT" starts with 'R'.
        for (int i = 0; i < getCount(); i++) {
            String name = displayName(displayedFiles.get(i));
            if (!name.isEmpty() && name.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VZFile item = displayedFiles.get(position);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on every call and ignores the recycled view passed in, so no state
        // from a previous row carries over. With a null parent, the root's layout params are not
        // applied.
        convertView = mInflater.inflate(textViewResourceId, null);
        viewHolder = new ViewHolder();
        viewHolder.contentLayout = convertView.findViewById(R.id.metadata1);
        viewHolder.txtSection = convertView.findViewById(R.id.txt_section);
        viewHolder.txtItemName = convertView.findViewById(R.id.txtName);
        viewHolder.txtItemDevInfo = convertView.findViewById(R.id.txtDevice);
        viewHolder.txtItemDate = convertView.findViewById(R.id.txtDate);
        viewHolder.imgIcon = convertView.findViewById(R.id.imageIcon);
        viewHolder.imgOpenPopUp = convertView.findViewById(R.id.imgOpenPopup);
        viewHolder.imgFavOverlay = convertView.findViewById(R.id.imageFavOverlay);
        viewHolder.dividerView = convertView.findViewById(R.id.divider_view);
        convertView.setTag(viewHolder);

        if (viewHolder.imgOpenPopUp != null) {
            viewHolder.imgOpenPopUp.setTag(position);  // This is used for finding the correct position of clicked item object in dynamic popup menu
            // A second tag, under the key R.id.imgOpenPopup, stores the row's content layout so
            // that a listener reading that key can reach it.
            viewHolder.imgOpenPopUp.setTag(R.id.imgOpenPopup, viewHolder.contentLayout);
        }

        if(viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setTag(position);
        }

        if(viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setImageResource(R.drawable.restore);
            viewHolder.imgRestore.setOnClickListener(clickListener);
        }

        // The divider shows by default. It is hidden on the last row, and below, also hidden when
        // the next row starts a new section.
        viewHolder.dividerView.setVisibility(View.VISIBLE);
        if(position == (getCount()-1)) {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        if (item != null) {
            String filename = displayName(item);
            if(isIndexingEnabled()) {
                viewHolder.txtSection.setVisibility(View.VISIBLE);
                viewHolder.txtSection.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

                // Example with shown names Apple, Avocado, Banana: row 1 has label A and the next
                // row has B, so its divider hides. Row 2 differs from row 1, so header B shows.
                // Row 1 matches row 0, so its header hides.
                String inSection = VZUtilities.getLabel(filename);

                int seperatorPosition = position + 1;
                if(!(seperatorPosition == getCount())) {
                    String nextFilename = displayName(displayedFiles.get(seperatorPosition));
                    String nextSection = VZUtilities.getLabel(nextFilename);
                    if(!inSection.equalsIgnoreCase(nextSection)) {
                        viewHolder.dividerView.setVisibility(View.GONE);
                    }
                }

                if (position == 0) {
                    // The first row always shows its section label, upper-cased in Locale.US.
                    viewHolder.txtSection.setText(inSection.toUpperCase(Locale.US));
                } else {
                    String previousFilename = displayName(displayedFiles.get(position - 1));
                    String previousSection = VZUtilities.getLabel(previousFilename);
                    if (!inSection.equalsIgnoreCase(previousSection)) {
                        viewHolder.txtSection.setText(inSection.toUpperCase(Locale.US));
                    } else {
                        viewHolder.txtSection.setVisibility(View.GONE);
                    }
                }
            }else{
                viewHolder.txtSection.setVisibility(View.GONE);
            }

            VZIconFactory iconFactory = VZIconFactory.getInstance();
            // The icon resource is chosen by VZIconFactory from the item's metadata.
            int iconID = iconFactory.getIconImageForMetadata(item);
            viewHolder.imgIcon.setImageResource(iconID);

            if (viewHolder.txtItemName != null) {
                viewHolder.txtItemName.setText(filename);
            }

            // Folders are set semi-bold and files regular.
            if (item.isDir()) {
                viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
            } else {
                viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
            }

            if (viewHolder.txtItemDate != null) {
                viewHolder.txtItemDate.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                long date = item.getLast_modified_time();
                // Folders and items with a zero modified time hide the date line. Otherwise it
                // reads as a human-readable size, a comma, then a short date in the selected
                // locale. If there is no UI manager or locale manager, the line keeps its inflated
                // state.
                if(item.isDir() || date == 0) {
                    viewHolder.txtItemDate.setVisibility(View.GONE);
                } else {
                    VersionedUIManageble uiManageble = VZAppContext.getInstance().getVersionedUIManager();
                    if (uiManageble != null) {
                        LocaleManager mLocaleManager = uiManageble.getLocaleManager();
                        if(mLocaleManager != null) {
                            viewHolder.txtItemDate.setVisibility(View.VISIBLE);
                            String dateTime = VZDateUtils.epoch2DateShortString(date, mLocaleManager.getSelectedLocale()) ;
                            String humanReadableFileSize = VZFileUtils.humanReadableByteCount(item.getSize());
                            String sizeDateTime = humanReadableFileSize + ", " + dateTime;
                            viewHolder.txtItemDate.setText(sizeDateTime);
                        }
                    }
                }
            }
            if (viewHolder.txtItemDevInfo != null) {
                viewHolder.txtItemDevInfo.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                // Recent files show "modified by" with the username, or "-". Workspace items that
                // have a workspace show "initiated by" with the initiator, or the dash string.
                // Every other case shows the device name, or the unknown string.
                if(fragment instanceof RecentFilesFragment) {
                    String userName = item.getUsername();
                    if(VZStringUtils.isNullOrEmpty(userName)) {
                        userName = "-";
                    }
                    viewHolder.txtItemDevInfo.setText(String.format(context.getString(R.string.dynamic_modified_by), userName));
                }else if(fragment instanceof WorkspaceFragment && item.getWorkspace() != null) {
                    String userName = item.getWorkspace().getInitiatorName();
                    if(VZStringUtils.isNullOrEmpty(userName)) {
                        userName = context.getString(R.string.dash);
                    }
                    viewHolder.txtItemDevInfo.setText(String.format(context.getString(R.string.dynamic_initiated_by), userName));
                }else{
                    String devName = item.getDevName();
                    if(VZStringUtils.isNullOrEmpty(devName)) {
                        devName = context.getString(R.string.unknown);
                    }
                    viewHolder.txtItemDevInfo.setText(devName);
                }
            }
        }
        if (viewHolder.imgFavOverlay != null)
            setOfflineButtonBackground(item.isOffline());
        if (viewHolder.imgOpenPopUp != null) {
            // The more button is hidden when isShowMoreButton is false; otherwise it gets the
            // shared clickListener, which may still be null if setOnClickListener was never
            // called.
            if (!isShowMoreButton())
            {
                viewHolder.imgOpenPopUp.setVisibility(View.GONE);
            } else
                viewHolder.imgOpenPopUp.setOnClickListener(clickListener);
        }
        // Changing the UI for hidden files
        if((fragment instanceof RecentFilesFragment) || (fragment instanceof AllFilesFoldersFragment) || (fragment instanceof WorkspaceFragment)) {
            // Hidden files drop to half opacity only when the user setting is on and the host is
            // one of these three fragments. Other rows stay opaque because each row is freshly
            // inflated.
            if(showHiddenFiles && item.isFileHidden()) {
                convertView.setAlpha(0.5f);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Make sure our fields are correctly set everytime we deal with the adapter
        VZAppContext mVZAppContext = VZAppContext.getInstance();
        // Each link in the chain is null-checked; any null leaves showHiddenFiles at its earlier
        // value.
        if(mVZAppContext != null) {
            TelvobexClient client = mVZAppContext.getClient();
            if(client != null) {
                User user = client.getUser();
                if(user != null) {
                    this.showHiddenFiles = user.showHiddenFiles();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void removeObject(VZListItem item) {
        if (item != null) {
            if (item instanceof VZFile) {
                VZFile file = (VZFile) item;
                // Each list is searched separately because an item's position can differ between
                // the filtered and the full list; only the first equal entry is removed. No
                // refresh is triggered here.
                int position = displayedFiles.indexOf(file);
                if (position > -1)
                    displayedFiles.remove(position);

                synchronized (filterLock) {
                    int pos = allFiles.indexOf(file);
                    if (pos > -1)
                        allFiles.remove(pos);
                }
            }
        }
    }

    @Override
    public void replaceObject(VZListItem oldItem, VZListItem newItem) {
        // Does nothing unless both items are VZFile instances.
        if (oldItem != null && newItem != null) {
            VZFile oldVZFile = null, newVZFile = null;
            if (oldItem instanceof VZFile)
                oldVZFile = (VZFile) oldItem;
            if (newItem instanceof VZFile)
                newVZFile = (VZFile) newItem;
            if (oldVZFile != null && newVZFile != null) {
                int index = displayedFiles.indexOf(oldVZFile);
                if (index > -1) {
                    // Removes the old item and adds the new one at the same index, so it keeps the
                    // old item's place in each list.
                    displayedFiles.remove(index);
                    displayedFiles.add(index, newVZFile);
                }
                synchronized (filterLock) {
                    index = allFiles.indexOf(oldVZFile);
                    if (index > -1) {
                        allFiles.remove(index);
                        allFiles.add(index, newVZFile);
                    }
                }
            }
        }
    }

    @Override
    public void setData(ResponseObject response) {
        if (response instanceof VZFileList) {
            VZFileList mVZFileList = (VZFileList) response;

            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> Before Size of received data " + displayedFiles.size() + ", " + allFiles.size());

            // Replaces both lists with the response contents. Any active filter query is not
            // reapplied, so all received files are shown.
            displayedFiles.clear();
            displayedFiles.addAll(mVZFileList);
            synchronized (filterLock) {
                allFiles.clear();
                allFiles.addAll(mVZFileList);
            }

            notifyDataSetChanged();
            // Set after the refresh but before the header update, so the count text is computed
            // for VZFILE.
            fileType = VZUtilities.FileType.VZFILE;
            setHeaderSectionLabel(mVZFileList);

            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> After Size of received data " + displayedFiles.size() + ", " + allFiles.size());

        }
    }

    @Override
    public void setHeaderSectionLabel(ResponseObject response) {
        // The header changes only when a TextView header is set and the response is a VZFileList.
        if (this.headerTextView != null) {
            if (response != null) {
                if (response instanceof VZFileList) {
                    VZFileList items = (VZFileList) response;
                    headerTextView.setVisibility(View.VISIBLE);
                    String combinedCount = VZUtilities.getFileCount(context, items, fileType);
                    countListener.onCountComplete(combinedCount);
                    headerTextView.setText(combinedCount);
                }
            }
        }
    }

    @Override
    public void setHeaderView(View headerView, FileFolderCountListener countListener) {
        // A header view that is not a TextView is ignored, but the count listener is still stored.
        if (headerView instanceof TextView) {
            this.headerTextView = (TextView) headerView;
        }
        this.countListener = countListener;
    }

    public void setOfflineButtonBackground(boolean status) {
        // Acts on the holder of the row built last, not on a chosen row.
        if (status) {
            viewHolder.imgFavOverlay.setVisibility(View.VISIBLE);
            viewHolder.imgFavOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline));
        } else {
            viewHolder.imgFavOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void add(VZFile file) {
        if (file != null) {
            // Moves an existing file to the end of both lists, or appends a new one. For example,
            // [a, b, c] after add(a) becomes [b, c, a].
            int position = displayedFiles.indexOf(file);
            if (position > -1)
                displayedFiles.remove(position);
            synchronized (filterLock) {
                int pos = allFiles.indexOf(file);
                if (pos > -1)
                    allFiles.remove(pos);
                displayedFiles.add(file);
                allFiles.add(file);
            }
        }
    }

    @Override
    public VZFileList getObjectList() {
        // Returns a new list of the displayed items, so changes the caller makes to it leave the
        // adapter alone.
        VZFileList list = new VZFileList();
        list.addAll(displayedFiles);
        return list;
    }

    @Override
    public int getPosition(VZFile object) {
        // The position is among the displayed, possibly filtered, items, not among allFiles.
        return displayedFiles.indexOf(object);
    }

    @Override
    public void insert(VZFile object, int index) {
        // The same index is used in both lists and applies after any earlier copy is removed. For
        // example, [a, b, c] after insert(c, 0) becomes [c, a, b].
        if (object != null && index > -1) {
            int position = displayedFiles.indexOf(object);
            if (position > -1)
                displayedFiles.remove(position);
            synchronized (filterLock) {
                int pos = allFiles.indexOf(object);
                if (pos > -1)
                    allFiles.remove(pos);
                displayedFiles.add(index, object);
                allFiles.add(index, object);
            }
        }
    }

}
