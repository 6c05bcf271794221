/*
 * Runs on the UI thread to replace the fragment's loading progress dialog with a single-choice
 * language dialog. Clicks in that dialog go to a LanguageSelectionListener that reads this
 * object's fields.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

public class LanguageListDisplay implements Runnable {

	public final LanguageLoader loader;
	public final CharSequence[] sequences;
	/**
	 * Row of the user's current locale, or -1 when indexOf found no match; the listener treats a
	 * click on this row as no change.
	 */
	public final int selectedIndex;
	public final VersionedUIManageble uiManager;
	public final ArrayList supportedLocales;

	public LanguageListDisplay(LanguageLoader loader, CharSequence[] sequences, int selectedIndex, VersionedUIManageble uiManager, ArrayList supportedLocales) {
		super();
		this.loader = loader;
		this.sequences = sequences;
		this.selectedIndex = selectedIndex;
		this.uiManager = uiManager;
		this.supportedLocales = supportedLocales;
	}

	public void run() {
		
		// Closes the loading dialog that onItemClick opened before it started the loader thread.
		VZControlHelper.dismissDailogIfRunning(this.loader.fragment.progressDialog);
		VZControlHelper.showSingleChoiceDialog(this.loader.fragment.getActivity(),
		this.loader.fragment.getString(R.string.select_language), this.sequences, this.selectedIndex, new LanguageSelectionListener(this));
	}
}
