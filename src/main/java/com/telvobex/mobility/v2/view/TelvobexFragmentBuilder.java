/*
 * Maps a drawer item type to a fresh fragment: VAULT gives a vault holder, PROFILE a profile
 * fragment, and any other type null.
 */
package com.telvobex.mobility.v2.view;

public class TelvobexFragmentBuilder {

    public static AbstractFragment getTelvobexFragment(DrawerItemFragmentTypeEnum fragmentType) {
        if (fragmentType.equals(DrawerItemFragmentTypeEnum.VAULT)) {
            return new VaultFragmentHolder();
        } else if (fragmentType.equals(DrawerItemFragmentTypeEnum.PROFILE)) {
            return new ProfileFragment();
        }
        return null;
    }
}
