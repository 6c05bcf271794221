/*
 * Dismisses the login screen's progress dialog after a failed domain lookup;
 * DomainLookupCallback.onFailure posts it to the UI thread.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class DomainLookupFailDismissRunnable implements Runnable {
	
	public final DomainLookupCallback lookup;
	
	public DomainLookupFailDismissRunnable(DomainLookupCallback lookup) {
		this.lookup = lookup;
	}
	
	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(lookup.screen.progressDialog);
	}

}
