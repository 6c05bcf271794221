/*
 * Backs a vault file list with two VZFileList collections: allFiles holds every file the adapter
 * has been given, and displayedFiles holds the rows shown now. Each displayed VZFile is drawn as a
 * row with a name, an icon, a date and size line, a device or owner line and an optional section
 * label. The Filter from getFilter matches the constraint against resolveDisplayName over a
 * snapshot of allFiles and publishes the matches into displayedFiles. setData, add, insert,
 * replaceObject and removeObject change both lists, holding filterLock while they touch allFiles.
 * After setData or a published filter, the file count is recomputed and sent to the header view
 * and listener given to setHeaderView.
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
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.FileFolderCountListener;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Locale;

public class IndexedVZFileAdapter extends AbstractVaultFragmentAdapter<VZFile> {

    public Context context;
    public int layoutResId;
    public VZFileList displayedFiles = new VZFileList();
    public VZFileList allFiles = new VZFileList();
    /**
     * Guards allFiles, which performFiltering reads on the filter's worker thread while the
     * mutators below change it; displayedFiles is touched inside this lock only in add and insert.
     */
    private final Object filterLock = new Object();
    /**
     * Holds the views of the row most recently built by getView; setOfflineButtonBackground works
     * on this field, so it only affects the row being built at the moment it is called.
     */
    public ViewHolder viewHolder;
    public VZUtilities.FileType fileType;
    public View.OnClickListener clickListener;
    public FileFolderCountListener countListener;
    public AbstractVZFileFragment fragment;
    public TextView headerSectionView;
    /**
     * Refreshed from the signed-in user's show-hidden-files setting on each notifyDataSetChanged;
     * getView dims hidden files only while this is true.
     */
    public boolean hiddenFilesVisible;

    /**
     * Same as the three-argument constructor, but also records the fragment, which
     * resolveDisplayName and getView test with instanceof to choose workspace names, the device or
     * owner line and the dimming of hidden files.
     */
    public IndexedVZFileAdapter(Context context, AbstractVZFileFragment fragment, int layoutResId, VZFileList displayedFiles) {
        this(context, layoutResId, displayedFiles);
        this.fragment = fragment;
    }

    public IndexedVZFileAdapter(Context context, int layoutResId, VZFileList displayedFiles) {
        super(context, layoutResId, displayedFiles);
        // The caller's list becomes displayedFiles itself, and the same object is handed to the
        // superclass. publishResults and setData clear and refill it in place, so the caller's
        // list changes with them. allFiles starts as a copy of the caller's list.
        this.displayedFiles = displayedFiles;
        if (displayedFiles != null) {
            this.allFiles.addAll(displayedFiles);
        }
        this.context = context;
        this.layoutResId = layoutResId;
    }

    /**
     * Returns the alias, or the filename when the alias is null or empty; in a WorkspaceFragment,
     * a root or collaboration-root directory shows a non-empty workspace name instead. Filtering,
     * section lookup and row labels all use this one name, so they always agree.
     */
    public final String resolveDisplayName(VZFile file) {
        String aliasName = file.getAliasName();
        //  showing File filename instead of Alias if Alias is null or blank.
        if (VZStringUtils.isNullOrEmpty(aliasName)) {
            aliasName = file.getFilename();
        }
        /*showing Workspace name in Workspace root collaboration Directory */
        if (fragment instanceof WorkspaceFragment && (file.isRootDir() || file.isCollaborationRoot())) {
            Workspace workspace = file.getWorkspace();
            if (workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceName()))
                aliasName = workspace.getWorkspaceName();
        }
        return aliasName;
    }

    @Override
    public int getCount() {
        if (displayedFiles != null) {
            return displayedFiles.size();
        }
        return 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no lists of its own and reads and writes
        // this adapter's lists directly.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                VZFileList filteredFiles = new VZFileList();
                Log.d(VZConfig.APP_TAG, "Original item size : " + allFiles.size());
                int originalFileCount = 0;
                // Null, empty or a lone "*" means no filter: the results point at allFiles itself,
                // not a copy, and publishResults then copies its contents into displayedFiles.
                if (constraint == null || constraint.length() == 0 || constraint.toString().equals("*")) {
                    results.count = allFiles.size();
                    results.values = allFiles;
                } else {
                    // Matching is a case-insensitive substring test, e.g. the constraint "REP"
                    // matches "Q3 Report.pdf" because "q3 report.pdf" contains "rep".
                    String pattern = constraint.toString().toLowerCase();

                    // Copies allFiles under the lock so the loop below walks a stable list while
                    // other threads may add or remove files.
                    VZFileList source = new VZFileList();
                    synchronized (filterLock) {
                        source.addAll(allFiles);
                    }
                    originalFileCount = source.size();
                    for (int index = 0; index < originalFileCount; index++) {
                        VZFile vzFile = source.get(index);
                        // If Empty then display filename other than ""
                        String displayName = resolveDisplayName(vzFile);

                        if (displayName.toLowerCase().contains(pattern.toString())) {
                            filteredFiles.add(vzFile);
                        }
                    }
                    /** Assign the data to the FilterResults */
                    results.values = filteredFiles;
                    results.count = filteredFiles.size();
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {

                // Refills displayedFiles in place so the list shared with the superclass sees the
                // filtered rows; the header count is then recomputed from the filtered list, e.g.
                // 3 matches out of 20 files gives the count for those 3.
                displayedFiles.clear();
                displayedFiles.addAll((VZFileList) results.values);
                setHeaderSectionLabel(displayedFiles);
                notifyDataSetChanged();

            }
        };
    }

    /**
     * No section objects are supplied.
     */
    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {

        // '#' maps to the first row. For a letter such as 'R', the loop returns the first
        // displayed row whose upper-cased name starts with 'R'; -1 means no row does.
        if (section == '#') {
            return 0;
        }
        for (int i = 0; i < getCount(); i++) {
            String indexName = resolveDisplayName(displayedFiles.get(i));
            if (!indexName.isEmpty()) {
                if (indexName.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Every position reports section 1, whatever its content.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    /**
     * Builds a fresh row on each call by inflating the layout again instead of reusing
     * convertView, so every visibility and alpha value set below starts from the layout's
     * defaults.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        VZFile file = displayedFiles.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(layoutResId, null);
        viewHolder = new ViewHolder();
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
            // The position tag lets the single shared clickListener tell which row's button was
            // pressed.
            viewHolder.imgOpenPopUp.setTag(position);
            // The popup button also carries its content layout under a keyed tag
            viewHolder.imgOpenPopUp.setTag(R.id.imgOpenPopup, viewHolder.contentLayout);
        }

        if (viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setTag(position);
        }
        if (viewHolder.imgRestore != null) {
            viewHolder.imgRestore.setImageResource(R.drawable.restore);
            viewHolder.imgRestore.setOnClickListener(clickListener);
        }

        // The divider is shown by default and hidden under the last row; with indexing on, it is
        // also hidden when the next row has a different section label.
        viewHolder.dividerView.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        if (file != null) {
            String filename = resolveDisplayName(file);
            if (isIndexingEnabled()) {
                viewHolder.txtSection.setVisibility(View.VISIBLE);
                viewHolder.txtSection.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                // A row shows its label when it is row 0 or when its label differs, ignoring case,
                // from the previous row's. If getLabel gives "a", "A", "b" for three rows, headers
                // "A" and "B" show at rows 0 and 2, row 1's header is hidden, and the divider
                // under row 1 is hidden.
                String headerLabel = VZUtilities.getLabel(filename);
                int nextPosition = position + 1;
                if (nextPosition != getCount()) {

                    String nextNodeLabel = VZUtilities.getLabel(resolveDisplayName(displayedFiles.get(nextPosition)));
                    if (!headerLabel.equalsIgnoreCase(nextNodeLabel))
                        viewHolder.dividerView.setVisibility(View.GONE);

                }
                if (position == 0) {
                    viewHolder.txtSection.setText(headerLabel.toUpperCase(Locale.US));
                } else {
                    String previousLabel = VZUtilities.getLabel(resolveDisplayName(displayedFiles.get(position - 1)));
                    if (!headerLabel.equalsIgnoreCase(previousLabel)) {
                        viewHolder.txtSection.setText(headerLabel.toUpperCase(Locale.US));
                    } else {
                        viewHolder.txtSection.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.txtSection.setVisibility(View.GONE);
            }
            //Set Icon
            int iconResourceId = VZIconFactory.getInstance().getIconImageForMetadata(file);
            viewHolder.imgIcon.setImageResource(iconResourceId);

            //Set FileName
            if (viewHolder.txtItemName != null) {
                viewHolder.txtItemName.setText(filename);
            }
            // Folders use the semi-bold face and files the regular one.
            if (file.isDir()) {
                viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
            } else {
                viewHolder.txtItemName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
            }

            //Set Date
            if (viewHolder.txtItemDate != null) {
                viewHolder.txtItemDate.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                long date = file.getLast_modified_time();
                // Folders and files with a zero modified time show no date line. Otherwise the
                // line reads as the human-readable size, then ", ", then the short date in the
                // user's selected locale. If the UI manager or locale manager is missing, the view
                // keeps its layout defaults.
                if (file.isDir() || date == 0L) {
                    viewHolder.txtItemDate.setVisibility(View.GONE);
                } else {
                    VersionedUIManageble versionUIManager = VZAppContext.getInstance().getVersionedUIManager();
                    if (null != versionUIManager) {
                        LocaleManager localeManager = versionUIManager.getLocaleManager();
                        if (null != localeManager) {
                            viewHolder.txtItemDate.setVisibility(View.VISIBLE);
                            String fileDate = VZDateUtils.epoch2DateShortString(date, localeManager.getSelectedLocale());
                            String dateSize = VZFileUtils.humanReadableByteCount(file.getSize())
                                    + ", " + fileDate;
                            viewHolder.txtItemDate.setText(dateSize);
                        }
                    }
                }
            }

            //Set Device / User Name
            if (viewHolder.txtItemDevInfo != null) {
                viewHolder.txtItemDevInfo.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
                // Recent files show the user who modified the file and workspaces show the
                // initiator, each with a dash when empty; other fragments show the device name, or
                // the unknown string when it is empty.
                if (fragment instanceof RecentFilesFragment) {
                    String modifiedBy = file.getUsername();
                    if (VZStringUtils.isNullOrEmpty(modifiedBy))
                        modifiedBy = "-";
                    viewHolder.txtItemDevInfo.setText(String.format(context.getString(R.string.dynamic_modified_by), modifiedBy));
                } else if (fragment instanceof WorkspaceFragment && file.getWorkspace() != null) {
                    String initiatedBy = file.getWorkspace().getInitiatorName();
                    if (VZStringUtils.isNullOrEmpty(initiatedBy))
                        initiatedBy = context.getString(R.string.dash);
                    viewHolder.txtItemDevInfo.setText(String.format(context.getString(R.string.dynamic_initiated_by), initiatedBy));
                } else {
                    String devName = file.getDevName();
                    if (VZStringUtils.isNullOrEmpty(devName)) {
                        devName = context.getString(R.string.unknown);
                    }
                    viewHolder.txtItemDevInfo.setText(devName);
                }
            }
        }

        // Works through the viewHolder field set for this row above, so the offline overlay shows
        // only on rows for files marked offline.
        if (viewHolder.imgFavOverlay != null) {
            boolean isOffline = file.isOffline();
            setOfflineButtonBackground(isOffline);
        }

        if (viewHolder.imgOpenPopUp != null) {
            if (!isShowMoreButton()) {
                viewHolder.imgOpenPopUp.setVisibility(View.GONE);
            } else {
                viewHolder.imgOpenPopUp.setOnClickListener(clickListener);
            }
        }
        // Only these three fragment types dim hidden files to half opacity, and only while the
        // user has chosen to see hidden files.
        if ((fragment instanceof RecentFilesFragment || fragment instanceof AllFilesFoldersFragment || fragment instanceof WorkspaceFragment)) {
            if (hiddenFilesVisible && file.isFileHidden()) {
                convertView.setAlpha(0.5f);
            }
        }

        return convertView;
    }

    /**
     * Reads the show-hidden-files setting before the list redraws, so a change takes effect on the
     * next notify; if the app context, client or user is missing, the earlier value is kept.
     */
    @Override
    public void notifyDataSetChanged() {
        VZAppContext appContext = VZAppContext.getInstance();
        if (null != appContext) {
            TelvobexClient client = appContext.getClient();
            if (null != client) {
                User user = client.getUser();
                if (null != user) {
                    hiddenFilesVisible = user.showHiddenFiles();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void removeObject(VZListItem object) {
        if (null != object && object instanceof VZFile) {
            VZFile file = (VZFile) object;
            int index = displayedFiles.indexOf(file);
            if (index > -1) {
                displayedFiles.remove(index);
            }
            synchronized (filterLock) {
                index = allFiles.indexOf(file);
                if (index > -1) {
                    allFiles.remove(index);
                }
            }
        }
    }

    @Override
    public void replaceObject(VZListItem replace, VZListItem replaceWith) {
        if (null != replace && null != replaceWith) {
            VZFile replaceFile = null;
            if (replace instanceof VZFile)
                replaceFile = (VZFile) replace;
            VZFile replaceWithFile = null;
            if (replaceWith instanceof VZFile)
                replaceWithFile = (VZFile) replaceWith;
            if (null != replaceFile && null != replaceWithFile) {
                int index = displayedFiles.indexOf(replaceFile);
                if (index > -1) {
                    displayedFiles.remove(index);
                    displayedFiles.add(index, replaceWithFile);
                }
                synchronized (filterLock) {
                    index = allFiles.indexOf(replaceFile);
                    if (index > -1) {
                        allFiles.remove(index);
                        allFiles.add(index, replaceWithFile);
                    }
                }
            }
        }
    }

    @Override
    public void setData(ResponseObject list) {
        if (list instanceof VZFileList) {
            VZFileList fileList = (VZFileList) list;
            int originalSize = displayedFiles.size();
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> Before Size of received data " + originalSize + ", " + allFiles.size());
            displayedFiles.clear();
            displayedFiles.addAll(fileList);
            synchronized (filterLock) {
                allFiles.clear();
                allFiles.addAll(fileList);
            }
            notifyDataSetChanged();

            fileType = VZUtilities.FileType.VZFILE;
            setHeaderSectionLabel(fileList);
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>> After Size of received data " + displayedFiles.size() + ", " + allFiles.size());
        }
    }

    @Override
    public void setHeaderSectionLabel(ResponseObject list) {
        // Runs only after setHeaderView has given a TextView; the same count string then goes to
        // the listener passed with it and into the header text.
        if (null != headerSectionView && null != list && list instanceof VZFileList) {
            VZFileList fileList = (VZFileList) list;
            headerSectionView.setVisibility(View.VISIBLE);
            String fileCount = VZUtilities.getFileCount(context, fileList, fileType);
            countListener.onCountComplete(fileCount);
            headerSectionView.setText(fileCount);
        }
    }

    @Override
    public void setHeaderView(View view, FileFolderCountListener listener) {
        if (view instanceof TextView) {
            headerSectionView = (TextView) view;
        }
        countListener = listener;
    }

    /**
     * Acts on the viewHolder field, that is, the row most recently built by getView.
     */
    public void setOfflineButtonBackground(boolean isOffline) {
        if (isOffline) {
            viewHolder.imgFavOverlay.setVisibility(View.VISIBLE);
            viewHolder.imgFavOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline));
        } else {
            viewHolder.imgFavOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void add(VZFile object) {
        if (null != object) {
            int index = displayedFiles.indexOf(object);
            if (index > -1) {
                displayedFiles.remove(index);
            }
            synchronized (filterLock) {
                index = allFiles.indexOf(object);
                if (index > -1) {
                    allFiles.remove(index);
                }
                displayedFiles.add(object);
                allFiles.add(object);
            }
        }
    }

    @Override
    public VZFileList getObjectList() {
        VZFileList list = new VZFileList();
        list.addAll(displayedFiles);
        return list;
    }

    @Override
    public int getPosition(VZFile item) {
        return displayedFiles.indexOf(item);
    }

    @Override
    public void insert(VZFile object, int index) {
        if (null != object && index > -1) {
            int oldIndex = displayedFiles.indexOf(object);
            if (oldIndex > -1) {
                displayedFiles.remove(oldIndex);
            }
            synchronized (filterLock) {
                oldIndex = allFiles.indexOf(object);
                if (oldIndex > -1) {
                    allFiles.remove(oldIndex);
                }
                displayedFiles.add(index, object);
                allFiles.add(index, object);
            }
        }
    }
}
