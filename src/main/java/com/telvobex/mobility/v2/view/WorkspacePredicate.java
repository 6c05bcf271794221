package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class WorkspacePredicate implements Predicate {

	@Override
	public boolean apply(VZFile list) {
		// Only entries whose delete status is 0 are kept.
		return list.getDelete_status() == 0;
	}

	@Override
	public boolean showPreview(VZFile middleChild) {
		// Directories never get a preview.
		return !middleChild.isDir();
	}

}
