/*
 * Defines the list-adapter contract for vault lists. Besides ListAdapter, an implementer takes a
 * response object as data and one for the header label, a header view with a file/folder count
 * listener, an indexing flag, and a click listener.
 */
package com.telvobex.mobility.v2.view;

import android.view.View;
import android.widget.ListAdapter;

import com.telvobex.mobility.framework.ResponseObject;

public interface VaultFragmentAdapterBase extends ListAdapter {

    boolean isIndexingEnabled();

    void setData(ResponseObject list);

    void setHeaderSectionLabel(ResponseObject responseObject);

    void setHeaderView(View headerView, FileFolderCountListener fileFolderCountListener);

    void setIndexingEnabled(boolean indexingEnabled);

    void setOnClickListener(View.OnClickListener listener);
}
