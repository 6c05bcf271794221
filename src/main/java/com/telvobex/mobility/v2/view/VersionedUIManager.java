/*
 * Supplies the version-2 view pieces behind VersionedUIManageble: a new adapter or fragment on
 * each call, one shared LocaleManager, and comparators that order VZFile lists. The constructor
 * takes the Context from the client and builds the LocaleManager from that same client. setContext
 * can later replace the stored Context. Both getVZFileComparator overloads return one of the same
 * two orderings. One is keyed on workspace name and is used for the workspaces view; the other is
 * keyed on alias or filename and is used for every other view. Each ordering puts names starting
 * with an ASCII letter ahead of all others, and puts directories first only when names share a
 * first letter or fall in the non-letter group.
 */
package com.telvobex.mobility.v2.view;

import android.app.Fragment;
import android.content.Context;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragmentAdapter;
import com.telvobex.mobility.v2.view.vault.IndexedLinkShareAdapter;
import com.telvobex.mobility.v2.view.vault.IndexedVZFileAdapter;
import com.telvobex.mobility.v2.view.vault.PreviewFragment;
import com.telvobex.mobility.v2.view.vault.WorkspaceDetailsFragment;
import com.telvobex.mobility.v2.view.vault.WorkspaceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.Comparator;
import java.util.Locale;

public class VersionedUIManager implements VersionedUIManageble, ContextAware {

	/**
	 * Public and replaceable through setContext, so getContext returns whichever Context was set
	 * last, not necessarily the client's.
	 */
	public Context		context;
	public LocaleManager	localeManager;

	/**
	 * The client must be non-null: its Context becomes the initial value of context, and the same
	 * client is handed to the LocaleManager.
	 */
	public VersionedUIManager(TelvobexClient client) {
		Log.i(VZConfig.APP_TAG, "Initializing Telvobex VersionedUIManager V2");
		this.context = client.getContext();
		localeManager = new LocaleManager(client);
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * Each call wraps the given list in a new adapter; nothing is cached here.
	 */
	@Override
	public AbstractVaultFragmentAdapter<VZListItem> getLinkShareAdapter(Context context, int resourceId, VZListItemList list) {
		return new IndexedLinkShareAdapter(context, resourceId, list);
	}

	@Override
	public LocaleManager getLocaleManager() {
		return localeManager;
	}

	@Override
	public Fragment getPreviewFragment() {
		return new PreviewFragment();
	}

	/**
	 * Returns a fresh settings fragment from the material view package on every call.
	 */
	@Override
	public Fragment getSettingsFragment() {
		return new com.telvobex.mobility.v2.view.material.SettingsFragment();
	}

	@Override
	public AbstractVaultFragmentAdapter<VZFile> getVZFileAdapter(Context context, AbstractVZFileFragment caller, int resourceId, VZFileList list) {
		return new IndexedVZFileAdapter(context, caller, resourceId, list);
	}

	/**
	 * Chooses by caller type: a WorkspaceFragment gets the workspace-name ordering, and any other
	 * caller, including null, gets the alias-or-filename ordering.
	 */
	@Override
	public Comparator<? super VZFile> getVZFileComparator(AbstractVZFileFragment callerFragment) {
		if (callerFragment instanceof WorkspaceFragment) {
			return new Comparator<VZFile>() {

				@Override
				public int compare(VZFile lhs, VZFile rhs) {
					int ret = 0;
					try {

						// The key is the attached workspace's name when a workspace is present,
						// otherwise the alias name; a null result is mapped to "" just below.
						String lhsAliasName = lhs.getWorkspace() != null ? lhs.getWorkspace().getWorkspaceName() : lhs.getAliasName();
						String rhsAliasName = rhs.getWorkspace() != null ? rhs.getWorkspace().getWorkspaceName() : rhs.getAliasName();

						if (lhsAliasName == null) {
							lhsAliasName = "";
						}
						if (rhsAliasName == null) {
							rhsAliasName = "";
						}

						// first characters decide letter/non-letter grouping; full names decide order
						String lhsFirstChar = lhsAliasName;
						String rhsFirstChar = rhsAliasName;
						// A null name is treated as empty. An empty name stays empty and falls into
						// the non-letter group.
						if (!VZStringUtils.isNullOrEmpty(lhsAliasName)) {
							// Only ASCII letters count as letters here, so a first character such
							// as 'É', '7' or '_' puts the name in the non-letter group.
							lhsFirstChar = new String(new char[] { lhsAliasName.charAt(0) });
						}
						if (!VZStringUtils.isNullOrEmpty(rhsAliasName)) {
							rhsFirstChar = new String(new char[] { rhsAliasName.charAt(0) });
						}
						// Letter-led names always precede the rest; for example 'zeta' sorts
						// before '1doc'.
						if (lhsFirstChar.matches("[a-zA-Z]")) {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								// With different first letters, the lowercased full names decide,
								// so directory 'banana' still sorts after file 'apple'.
								if (!lhsFirstChar.equalsIgnoreCase(rhsFirstChar)) {
									ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
								}
								else {
									// With the same first letter ignoring case, directories come
									// first: directory 'Alpha' precedes file 'apple.txt'. Two
									// items of the same kind fall back to comparing lowercased
									// names.
									if (lhs.isDir()) {
										if (rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = -1;
										}
									}
									else {
										if (!rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = 1;
										}
									}
								}
							}
							else {
								ret = -1;
							}

						}
						else {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								ret = 1;
							}
							else {
								// In the non-letter group, directories always come first whatever
								// their first characters: directory '9x' precedes file '_a'.
								if (lhs.isDir()) {
									if (rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = -1;
									}
								}
								else {
									if (!rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = 1;
									}
								}
							}
						}

					}
					catch (Exception e) {
						// Any runtime failure, such as a null VZFile, is printed and leaves ret at
						// 0, so the pair counts as equal.
						e.printStackTrace();
					}
					return ret;
				}

			};
		}
		else {
			// Used for every caller that is not a WorkspaceFragment.
			return new Comparator<VZFile>() {

				@Override
				public int compare(VZFile lhs, VZFile rhs) {
					int ret = 0;
					try {

						// The key is the alias name unless it is null or empty, then the filename;
						// no null-to-empty mapping follows. A null or empty key makes the
						// charAt(0) lines below throw, and the catch returns 0 for that pair.
						String lhsAliasName = VZStringUtils.isNullOrEmpty(lhs.getAliasName()) ? lhs.getFilename() : lhs.getAliasName();
						String rhsAliasName = VZStringUtils.isNullOrEmpty(rhs.getAliasName()) ? rhs.getFilename() : rhs.getAliasName();

						// first characters decide letter/non-letter grouping; full names decide order
						String lhsFirstChar = new String(new char[] { lhsAliasName.charAt(0) });
						String rhsFirstChar = new String(new char[] { rhsAliasName.charAt(0) });

						// Grouping is the same as in the workspace ordering: letter-led names
						// first, then directories ahead of files on a shared first letter or
						// inside the non-letter group.
						if (lhsFirstChar.matches("[a-zA-Z]")) {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								if (!lhsFirstChar.equalsIgnoreCase(rhsFirstChar)) {
									ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
								}
								else {
									if (lhs.isDir()) {
										if (rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = -1;
										}
									}
									else {
										if (!rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = 1;
										}
									}
								}
							}
							else {
								ret = -1;
							}

						}
						else {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								ret = 1;
							}
							else {
								if (lhs.isDir()) {
									if (rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = -1;
									}
								}
								else {
									if (!rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = 1;
									}
								}
							}
						}

					}
					catch (Exception e) {
						// A throw from a key lookup or charAt leaves ret at 0.
						e.printStackTrace();
					}
					return ret;
				}

			};
		}
	}

	@Override
	public Fragment getWorkspaceDetailsFragment() {
		// A new details fragment on every call.
		return new WorkspaceDetailsFragment();
	}

	/**
	 * Replaces only the stored Context; the LocaleManager built in the constructor is left as it
	 * was.
	 */
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Chooses by the selected navigation item id: R.id.tab_workspaces gets the workspace-name
	 * ordering, and any other id gets the alias-or-filename ordering.
	 */
	@Override
	public Comparator<? super VZFile> getVZFileComparator(int selectedNavigationItem) {
		if (selectedNavigationItem == R.id.tab_workspaces) {
			return new Comparator<VZFile>() {

				@Override
				public int compare(VZFile lhs, VZFile rhs) {
					int ret = 0;
					try {

						// Key selection and null-to-empty mapping match the fragment-based
						// workspace ordering.
						String lhsAliasName = lhs.getWorkspace() != null ? lhs.getWorkspace().getWorkspaceName() : lhs.getAliasName();
						String rhsAliasName = rhs.getWorkspace() != null ? rhs.getWorkspace().getWorkspaceName() : rhs.getAliasName();
						if (lhsAliasName == null) {
							lhsAliasName = "";
						}
						if (rhsAliasName == null) {
							rhsAliasName = "";
						}

						// first characters decide letter/non-letter grouping; full names decide order
						String lhsFirstChar = lhsAliasName;
						String rhsFirstChar = rhsAliasName;
						if (!VZStringUtils.isNullOrEmpty(lhsAliasName)) {
							lhsFirstChar = new String(new char[] { lhsAliasName.charAt(0) });
						}
						if (!VZStringUtils.isNullOrEmpty(rhsAliasName)) {
							rhsFirstChar = new String(new char[] { rhsAliasName.charAt(0) });
						}
						// Same rules as before: ASCII letter first, then directories first on a
						// tied first letter or within the non-letter group, then lowercased names.
						if (lhsFirstChar.matches("[a-zA-Z]")) {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								if (!lhsFirstChar.equalsIgnoreCase(rhsFirstChar)) {
									ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
								}
								else {
									if (lhs.isDir()) {
										if (rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = -1;
										}
									}
									else {
										if (!rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = 1;
										}
									}
								}
							}
							else {
								ret = -1;
							}

						}
						else {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								ret = 1;
							}
							else {
								if (lhs.isDir()) {
									if (rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = -1;
									}
								}
								else {
									if (!rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = 1;
									}
								}
							}
						}

					}
					catch (Exception e) {
						// A failure while comparing is printed and yields 0.
						e.printStackTrace();
					}
					return ret;
				}

			};
		}
		else {
			return new Comparator<VZFile>() {

				@Override
				public int compare(VZFile lhs, VZFile rhs) {
					int ret = 0;
					try {

						// An empty or null key makes charAt(0) throw, which the catch below turns
						// into 0.
						String lhsAliasName = VZStringUtils.isNullOrEmpty(lhs.getAliasName()) ? lhs.getFilename() : lhs.getAliasName();
						String rhsAliasName = VZStringUtils.isNullOrEmpty(rhs.getAliasName()) ? rhs.getFilename() : rhs.getAliasName();

						// first characters decide letter/non-letter grouping; full names decide order
						String lhsFirstChar = new String(new char[] { lhsAliasName.charAt(0) });
						String rhsFirstChar = new String(new char[] { rhsAliasName.charAt(0) });

						if (lhsFirstChar.matches("[a-zA-Z]")) {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								if (!lhsFirstChar.equalsIgnoreCase(rhsFirstChar)) {
									ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
								}
								else {
									if (lhs.isDir()) {
										if (rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = -1;
										}
									}
									else {
										if (!rhs.isDir()) {
											ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
										}
										else {
											ret = 1;
										}
									}
								}
							}
							else {
								ret = -1;
							}

						}
						else {
							if (rhsFirstChar.matches("[a-zA-Z]")) {
								ret = 1;
							}
							else {
								if (lhs.isDir()) {
									if (rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = -1;
									}
								}
								else {
									if (!rhs.isDir()) {
										ret = lhsAliasName.toLowerCase(Locale.getDefault()).compareTo(rhsAliasName.toLowerCase(Locale.getDefault()));
									}
									else {
										ret = 1;
									}
								}
							}
						}

					}
					catch (Exception e) {
						e.printStackTrace();
					}
					return ret;
				}

			};
		}

	}
}
