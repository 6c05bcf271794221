/*
 * Gives offline mode a single page, the offline files fragment, and makes that page, at index 0,
 * the landing page.
 */
package com.telvobex.mobility.v2.view.material;

import java.util.ArrayList;
import java.util.List;

public class OfflineModePagesConfig implements VaultPagesConfigurable {

    @Override
    public List<AbstractBrowsableVaultFragment> getPages() {
        List<AbstractBrowsableVaultFragment> pageList = new ArrayList<>();
        pageList.add(new OfflineContainerFragment());
        return pageList;
    }

    @Override
    public int getLandingPageIndex() {
        return 0;
    }

}
