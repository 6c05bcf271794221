package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.v2.utility.VZUtilities;

/**
 * A list item that has a logical parent and may be browsed into to show
 * another list.
 */

public abstract class BrowsableListItem extends VZListItem {

    /**
     * Public, so it can be assigned directly without going through setLogicalParent.
     */
    public BrowsableListItem logicalParent;

    /*
     * Returns true if the item cannot be browsed further, for example a text file.
     */
    public abstract boolean isNonBrowsableItem();

    public abstract VZUtilities.FileType getFileType();

    public abstract String getBreadcrumbName(int typeOfStringToReturn);

    public BrowsableListItem getLogicalParent() {
        return this.logicalParent;
    }

    public void setLogicalParent(BrowsableListItem parent) {
        this.logicalParent = parent;
    }

}
