/*
 * Contract for previewing a browsable list item in a given mode.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.client.model.BrowsableListItem;

public interface Previewable<T extends BrowsableListItem> {

    void preview(final T data, final int previewType);
}
