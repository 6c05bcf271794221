package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class TrashPredicate implements Predicate {
	@Override
	public boolean apply(VZFile vzfile) {
		java.io.File f = new java.io.File(vzfile.getPath());
		if (f.isDirectory() || vzfile.getDelete_status() != 0)
			return true;
		else
			return false;

	}

	@Override
	public boolean showPreview(VZFile vzfile) {
		return false;
	}
}
