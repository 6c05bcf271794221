/*
 * Supplies the version-one vault screens: it keeps the client, an Android context and a
 * LocaleManager built from that client, and hands out new fragments, list adapters and
 * file-sorting comparators on request. Each factory call creates a fresh object, so the caller
 * owns what it receives. Both comparator methods build the same ordering over a display name that
 * is the alias, or else the filename.
 */
package com.telvobex.mobility.v1.view;

import android.app.Fragment;
import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v1.client.model.VZConfig;
import com.telvobex.mobility.v1.view.vault.IndexedLinkShareAdapter;
import com.telvobex.mobility.v1.view.vault.IndexedVZFileAdapter;
import com.telvobex.mobility.v1.view.vault.PreviewFragment;
import com.telvobex.mobility.v1.view.vault.WorkspaceDetailsFragment;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragmentAdapter;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Comparator;
import java.util.Locale;

public class VersionedUIManager implements VersionedUIManageble, ContextAware{

	public TelvobexClient client;
	public LocaleManager localeManager;
	public Context context;

	public VersionedUIManager(TelvobexClient client) {

		Log.i(VZConfig.APP_TAG, "Initializing Telvobex VersionedUIManager V1");
		
		this.client = client;
		// The context starts as the client's own; setContext can later replace it, and getContext
		// returns whichever was set last.
		this.context = client.getContext();
		
		// Created once here and returned by getLocaleManager to every caller, such as list
		// adapters that format dates in the selected locale.
		this.localeManager = new LocaleManager(client);

	}

	public Context getContext() {
		return context;
	}

	public Fragment getSettingsFragment() {
		return new SettingsFragment();
	}

	public LocaleManager getLocaleManager() {
		return this.localeManager;
	}

	@Override
	public Fragment getWorkspaceDetailsFragment() {
		return new WorkspaceDetailsFragment();
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public Fragment getPreviewFragment() {
		return new PreviewFragment();
	}
	
	@Override
	public AbstractVaultFragmentAdapter<VZListItem> getLinkShareAdapter(Context context, int layoutResId,VZListItemList items) {
		return new IndexedLinkShareAdapter(context, layoutResId, items);
	}

	@Override
	public AbstractVaultFragmentAdapter<VZFile> getVZFileAdapter(Context context, AbstractVZFileFragment fragment, int layoutResId,VZFileList files) {
		return new IndexedVZFileAdapter(context, fragment, layoutResId, files);
	}

	/**
	 * Returns the Comparator<VZFile> used for sorting in the vault fragment.
	 *
	 * @param fragment the requesting fragment (not used)
	 * @return Comparator
	 */
	public Comparator<? super VZFile> getVZFileComparator(final AbstractVZFileFragment fragment) {
		// Ordering in steps: a letter initial sorts before a non-letter one; two letter initials
		// that differ ignoring case compare as Locale.US lowercase names; with the same initial,
		// or two non-letter initials, a folder precedes a file and two of the same kind compare by
		// lowercase name. Example: compare("Notes" file, "nightly" folder) shares 'n', so the
		// folder wins and the result is 1.
		Comparator<VZFile> com = (file1, file2) -> {
			int result = 0;
			try {

				// A null or empty alias falls back to the stored filename, so renamed items sort
				// by their alias.
				String fileName1 = file1.getAliasName();

				if (VZStringUtils.isNullOrEmpty(file1.getAliasName())) {
					fileName1 = file1.getFilename();
				} 

				String fileName2 = file2.getAliasName();

				if (VZStringUtils.isNullOrEmpty(file2.getAliasName())) {
					fileName2 = file2.getFilename();
				} 


				// Names starting with a letter come first; for the same initial
				// (or two non-letter initials) folders come before files.
				String str1 = new String(new char[] { fileName1.charAt(0) });
				String str2 = new String(new char[] { fileName2.charAt(0) });

				// The pattern matches only ASCII letters, so an initial such as a digit or an
				// accented letter takes the non-letter branch and sorts after every name with a
				// letter initial.
				if (str1.matches("[a-zA-Z]")) {
					if (!str2.matches("[a-zA-Z]")) {
						result = -1;
					} else if (!str1.equalsIgnoreCase(str2)) {
						result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
					} else {
						if (file1.isDir()) {
							if (file2.isDir()) {
								result = fileName1.toLowerCase(Locale.US)
										.compareTo(fileName2.toLowerCase(Locale.US));
							} else {
								result = -1;
							}
						} else {
							if (file2.isDir()) {
								result = 1;
							} else {
                                result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
							}
						}
					} 
				}else{
					// Two non-letter initials are not compared first: names starting with '9' and
					// '_' mix, and only folder-before-file and the full lowercase name decide
					// their order.
					if (!str2.matches("[a-zA-Z]")) {
						if (file1.isDir()) {
							if (file2.isDir()) {
								result = fileName1.toLowerCase(Locale.US)
										.compareTo(fileName2.toLowerCase(Locale.US));
							} else {
								result = -1;
							}
						} else {
							if (file2.isDir()) {
								result = 1;
							} else {
                                result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
							}
						}
					} else {
						result = 1;
					}
				}

			} catch (Exception ex) {
				// An empty name makes charAt(0) throw and a null filename throws on access; either
				// case is logged and the pair compares as equal, with result 0.
				ex.printStackTrace();
			}
			return result;
		};
		return com;
	}

	/**
	 * Builds the same ordering as the fragment overload; the order argument is not read, so every
	 * caller gets one fixed ascending order whatever it passes.
	 */
	@Override
	public Comparator<? super VZFile> getVZFileComparator(final int order) {
		Comparator<VZFile> com = (file1, file2) -> {
			int result = 0;
			try {

				String fileName1 = file1.getAliasName();

				if (VZStringUtils.isNullOrEmpty(file1.getAliasName())) {
					fileName1 = file1.getFilename();
				} 

				String fileName2 = file2.getAliasName();

				if (VZStringUtils.isNullOrEmpty(file2.getAliasName())) {
					fileName2 = file2.getFilename();
				} 

				// Names starting with a letter come first; for the same initial
				// (or two non-letter initials) folders come before files.
				String str1 = new String(new char[] { fileName1.charAt(0) });
				String str2 = new String(new char[] { fileName2.charAt(0) });

				if (str1.matches("[a-zA-Z]")) {
					if (!str2.matches("[a-zA-Z]")) {
						result = -1;
					} else if (!str1.equalsIgnoreCase(str2)) {
						result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
					} else {
						if (file1.isDir()) {
							if (file2.isDir()) {
								result = fileName1.toLowerCase(Locale.US)
										.compareTo(fileName2.toLowerCase(Locale.US));
							} else {
								result = -1;
							}
						} else {
							if (file2.isDir()) {
								result = 1;
							} else {
                                result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
							}
						}
					}
				}else{
					if (!str2.matches("[a-zA-Z]")) {
						if (file1.isDir()) {
							if (file2.isDir()) {
								result = fileName1.toLowerCase(Locale.US)
										.compareTo(fileName2.toLowerCase(Locale.US));
							} else {
								result = -1;
							}
						} else {
							if (file2.isDir()) {
								result = 1;
							} else {
                                result = fileName1.toLowerCase(Locale.US).compareTo(fileName2.toLowerCase(Locale.US));
							}
						}
					} else {
						result = 1;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		};
		return com;
	}
}
