/*
 * Page config with a single AllFilesContainerFragment page, which is also the landing page at
 * index 0.
 */
package com.telvobex.mobility.v2.view.material;

import java.util.ArrayList;
import java.util.List;

public class TestAllDataPagesConfig implements VaultPagesConfigurable {

    @Override
    public List<AbstractBrowsableVaultFragment> getPages() {
        List<AbstractBrowsableVaultFragment> pages = new ArrayList<AbstractBrowsableVaultFragment>();
        pages.add(new AllFilesContainerFragment());
        return pages;
    }

    @Override
    public int getLandingPageIndex() {
        return 0;
    }
}
