/*
 * Dismisses the login screen's progress dialog when a domain lookup succeeds;
 * DomainLookupCallback.onSuccess posts it to the UI thread.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.v2.view.VZControlHelper;

public class DomainLookupDismissRunnable implements Runnable {

	public final DomainLookupCallback lookup;
	
	public DomainLookupDismissRunnable(DomainLookupCallback lookup) {
		this.lookup = lookup;
	}
	
	@Override
	public void run() {
		
		VZControlHelper.dismissDailogIfRunning(lookup.screen.progressDialog);
	}

}
