/*
 * Opens a preview for a file or a list item, using a predicate and an int preview type.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;

public interface Previewable {
    void preview(VZFile fileToPreview, Predicate predicate, int previewType);

    void preview(VZListItem vzListItem, Predicate predicate, int previewType);
}
