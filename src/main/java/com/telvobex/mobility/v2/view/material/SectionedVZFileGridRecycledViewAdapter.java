/*
 * Groups VZFile items under headers by the label VZUtilities.getLabel derives from each display
 * name. A new header starts whenever an item's label differs, ignoring case, from the previous
 * item's label. Header titles are upper-cased with the US locale.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.VaultListAdapter;

public class SectionedVZFileGridRecycledViewAdapter extends SectionedGridRecyclerViewAdapter<VZFile> {

    public SectionedVZFileGridRecycledViewAdapter(Context context, int headerResourceId, int headerTextViewId,
                                             RecyclerView recylcerView, VaultListAdapter<VZFile, VZFileViewHolder> vaultListAdapter) {
        super(context, headerResourceId, headerTextViewId, recylcerView, vaultListAdapter);
    }

    @Override
    public void prepareSections(List<VZFile> items) {
        int mCounter = 0;
        List<Section> mNewSections = new ArrayList<Section>();

        for(VZFile file : items) {
            String sectionIndex = VZUtilities.getLabel(getDisplayName(file));

            // The first item always opens a section at position 0; an empty list produces no
            // sections.
            if(mCounter == 0) {
                mNewSections.add(new Section(0, sectionIndex.toUpperCase(Locale.US)));
            } else {
                // The previous item's label is computed again from its display name rather than
                // carried over from the previous pass.
                if(!sectionIndex.equalsIgnoreCase(VZUtilities.getLabel(getDisplayName(items.get(mCounter - 1))))) {
                    mNewSections.add(new Section(mCounter, sectionIndex.toUpperCase(Locale.US)));
                }
            }

            mCounter++;
        }

        Section[] mArray = new Section[mNewSections.size()];
        mArray = mNewSections.toArray(mArray);

        // setSections sorts the headers, assigns their combined positions and refreshes the list.
        setSections(mArray);
        notifyDataSetChanged();
    }
}
