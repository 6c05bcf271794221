/*
 * Supplies a shared base for vault list adapters: an ArrayAdapter over the given list that is also
 * a section indexer and a filter source. It carries two flags, indexing and more-button, which
 * both start true and have getters and setters. The object-list, remove, replace and section
 * methods here return null or zero or do nothing, so a subclass only gets real behaviour from the
 * ones it overrides.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VaultFragmentAdapterBase;

import java.util.ArrayList;

public abstract class AbstractVaultFragmentAdapter<T> extends ArrayAdapter<T>
        implements SectionIndexer, Filterable, VaultFragmentAdapterBase {

    /**
     * Both flags are public fields and also have setters, so the getters report whichever of the
     * two paths wrote last.
     */
    public boolean indexingEnabled = true;
    public boolean showMoreButton = true;

    public AbstractVaultFragmentAdapter(Context context, int resource,
                                        ArrayList<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public boolean isIndexingEnabled() {
        return indexingEnabled;
    }

    public boolean isShowMoreButton() {
        return showMoreButton;
    }

    @Override
    public void setIndexingEnabled(boolean flag) {
        this.indexingEnabled = flag;
    }

    public void setShowMoreButton(boolean flag) {
        this.showMoreButton = flag;
    }

    public ResponseObject getObjectList() {
        return null;
    }

    public void removeObject(VZListItem metadataItem) {

    }

    public void replaceObject(VZListItem item, VZListItem updatedItem) {

    }

    @Override
    public Object[] getSections() {
        return null;
    }

    // this is expected to accept the section label and return first
    // position of this item
    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    // this function is opposite of above, returns section
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
