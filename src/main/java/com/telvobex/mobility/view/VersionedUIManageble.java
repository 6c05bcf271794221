/*
 * Declares the UI factory contract that the app context exposes. Implementations supply the locale
 * manager, preview, settings and workspace detail fragments, list adapters, and file comparators.
 * The interface also holds the shared permission request codes and the indexing constants.
 */
package com.telvobex.mobility.view;

import android.app.Fragment;
import android.content.Context;

import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragmentAdapter;

import java.util.Comparator;

public interface VersionedUIManageble {
    /**
     * Request codes run from 2000 to 2004 and are all distinct, so a permission result handler can
     * tell which request it is answering.
     */
    int MY_PERMISSIONS_REQUEST_READ_STORAGE_IMAGE_UPLOAD = 2000;
    int MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD = 2001;
    int MY_PERMISSIONS_REQUEST_READ_STORAGE_IMPORT_UPLOAD = 2002;
    int MY_PERMISSIONS_REQUEST_READ_STORAGE_CAMERA_IMAGE_UPLOAD = 2003;
    int MY_PERMISSIONS_REQUEST_READ_STORAGE_LOGS = 2004;
    /**
     * Matches a single ASCII letter, upper or lower case; INDEX_FOR_NONINDEXABLE is the "#" label.
     */
    String REGEX_FOR_INDEXING = "[a-zA-Z]";
    String INDEX_FOR_NONINDEXABLE = "#";

    Fragment getPreviewFragment();
    LocaleManager getLocaleManager();
    AbstractVaultFragmentAdapter<VZListItem> getLinkShareAdapter(final Context context,
                                                   final int layoutResId,
                                                   final VZListItemList items);
    AbstractVaultFragmentAdapter<VZFile> getVZFileAdapter(final Context context,
                                                 final AbstractVZFileFragment fragment,
                                                 final int layoutResId,
                                                 final VZFileList items);

    Fragment getSettingsFragment();
    Fragment getWorkspaceDetailsFragment();

    /**
     * Comparators can be chosen either by an int sort order or by the requesting fragment.
     */
    Comparator<? super VZFile> getVZFileComparator(int order);

    Comparator<? super VZFile> getVZFileComparator(AbstractVZFileFragment type);


}
