/*
 * Filters files: apply decides whether one is kept, and showPreview whether it may be previewed.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public interface Predicate {
    boolean apply(VZFile vzFile);

    boolean showPreview(VZFile vzFile);
}
