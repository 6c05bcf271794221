/*
 * Supplies the default tab pages of the vault pager, creating new fragments on each call: recent,
 * all files, shares, workspaces, offline and trash, in that order. The landing index 0 therefore
 * points at the recent-files fragment.
 */
package com.telvobex.mobility.v2.view.material;

import java.util.ArrayList;
import java.util.List;

public class DefaultVaultPagesConfig implements VaultPagesConfigurable {

	@Override
	public List<AbstractBrowsableVaultFragment> getPages() {
		List<AbstractBrowsableVaultFragment> fragments = new ArrayList<AbstractBrowsableVaultFragment>();
		fragments.add(new RecentFilesContainerFragment());
		fragments.add(new AllFilesContainerFragment());
		fragments.add(new SharesContainerFragment());
		fragments.add(new WorkspaceContainerFragment());
		fragments.add(new OfflineContainerFragment());
		fragments.add(new TrashContainerFragment());
		return fragments;
	}

	@Override
	public int getLandingPageIndex() {
		// The index refers to the list order in getPages, so reordering the pages changes which
		// one it selects.
		return 0;
	}

}
