/*
 * Accepts directories and files whose delete status is nonzero, and never offers a preview.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class TrashPredicate implements Predicate {
	@Override
	public boolean apply(VZFile vzfile) {
		if (vzfile.isDir() || vzfile.getDelete_status() != 0)
			return true;
		else
			return false;

	}

	@Override
	public boolean showPreview(VZFile vzfile) {
		return false;
	}
}
