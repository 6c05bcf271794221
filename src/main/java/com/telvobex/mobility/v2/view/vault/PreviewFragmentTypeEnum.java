/*
 * Gives the two preview display kinds fixed numeric codes: 2 for web view, 3 for image view.
 */
package com.telvobex.mobility.v2.view.vault;

public enum PreviewFragmentTypeEnum {
	SHOW_WEBVIEW(2), SHOW_IMAGEVIEW(3);

	public int numericType;

	private PreviewFragmentTypeEnum(int value) {
		numericType = value;
	}

	public int getNumericType() {
		return numericType;
	}
}
