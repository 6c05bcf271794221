/*
 * Keeps files whose delete status is 0 and allows previews only for non-directory items.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class RecentFilesPredicate implements Predicate {

	@Override
	public boolean apply(VZFile vzf) {
		return vzf.getDelete_status() == 0;
	}

	@Override
	public boolean showPreview(VZFile item) {
		return !item.isDir();
	}
}
