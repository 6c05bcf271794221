/*
 * Keeps directories and offline files with delete status 0, and previews every non-directory.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class OfflinePredicate implements Predicate {

    @Override
    public boolean apply(VZFile vzFile) {
        return vzFile.isDir() || (vzFile.isOffline() && vzFile.getDelete_status() == 0);
    }

    @Override
    public boolean showPreview(VZFile vzFile) {
        return !vzFile.isDir();
    }
}
