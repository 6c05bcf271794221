package com.telvobex.mobility.v2.view.vault;

/**
 * The vault pages. The ordinal is the page index used by VZUIPolicyManager's display mask and by
 * VaultPagerAdapter, so the order of the constants matters.
 */
public enum VaultFragmentTypeEnum {
	RECENT_FILES, ALL_FILES, SHARES, WORKSPACE, OFFLINE, TRASH;

	/**
	 * Returns the page type whose ordinal is value.
	 */
	public static VaultFragmentTypeEnum getValueForInt(int value) {
		return values()[value];
	}

	/**
	 * The page index, which getValueForInt maps back.
	 */
	public int getNumericType() {
		return ordinal();
	}
}
