/*
 * Keeps files whose delete status is 0 and allows previews only for entries that are not
 * directories.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.model.VZFile;

public class AllFilesPredicate implements Predicate{

	@Override
	public boolean apply(VZFile item) {
		if(item.getDelete_status()==0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean showPreview(VZFile item) {
		return !item.isDir();
	}


	
	

}
