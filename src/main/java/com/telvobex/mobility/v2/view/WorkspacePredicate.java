/*
 * Keeps only files whose delete status is 0 and offers a preview for anything that is not a
 * directory.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class WorkspacePredicate implements Predicate {

	@Override
	public boolean apply(VZFile vzFile) {
		return vzFile.getDelete_status() == 0;
	}

	@Override
	public boolean showPreview(VZFile vzFile) {
		return !vzFile.isDir();
	}

}
