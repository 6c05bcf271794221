/*
 * Vault page list and landing page index, filled either one page at a time or all at once through
 * the two-argument constructor.
 */
package com.telvobex.mobility.v2.view.material;

import java.util.ArrayList;
import java.util.List;

public class DynamicVaultPagesConfig implements VaultPagesConfigurable {

	
	/**
	 * Stays null until the first addVaultPage call or the two-argument constructor; getPages
	 * returns this same list, not a copy.
	 */
	public ArrayList<AbstractBrowsableVaultFragment> pages;
	/**
	 * Must be set before getLandingPageIndex is called, since unboxing a null Integer to int
	 * throws NullPointerException.
	 */
	public Integer landingPage;

	public DynamicVaultPagesConfig() {
		super();
	}

	/**
	 * @param page
	 *            the page to add
	 */
	public void addVaultPage(AbstractBrowsableVaultFragment page) {
		// Creates the list lazily on the first add, so a config built with the no-argument
		// constructor starts with null pages.
		if (pages == null) {
			pages = new ArrayList<AbstractBrowsableVaultFragment>();
		}
		this.pages.add(page);
		
	}

	/**
	 * @return the landingPage
	 */
	@Override
	public int getLandingPageIndex() {
		return landingPage;
	}

	/* (non-Javadoc)
	 * @see com.telvobex.mobility.v2.view.material.VaultPagesConfigurable#getPages()
	 */
	@Override
	public List<AbstractBrowsableVaultFragment> getPages() {
		return pages;
	}

	/**
	 * @param landingPage
	 *            the landingPage to set
	 */
	public void setLandingPage(Integer landingPage) {
		this.landingPage = landingPage;
	}

	public DynamicVaultPagesConfig(ArrayList<AbstractBrowsableVaultFragment> pages, Integer landingPageIndex) {
		super();
		this.pages = pages;
		this.landingPage = landingPageIndex;
	}

}
