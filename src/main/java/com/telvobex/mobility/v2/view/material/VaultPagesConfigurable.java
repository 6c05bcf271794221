/*
 * Declares the vault pages to show and which index opens first, 0 by default.
 */
package com.telvobex.mobility.v2.view.material;

import java.util.List;

public interface VaultPagesConfigurable {
    int DEFAULT_LANDING_PAGE = 0;

    int getLandingPageIndex();

    List<AbstractBrowsableVaultFragment> getPages();
}
