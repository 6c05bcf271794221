/*
 * Holds the preview type codes that PreviewActivity reads from the KEY_PREVIEW_TYPE entry of its
 * KEY_METADATA bundle, defaulting to PREVIEW, plus the preview modes it assigns per type.
 */
package com.telvobex.mobility.v2.view.vault;

public class PreviewConfig{
	public static final int PREVIEW = 0;
	public static final int INFO = 1;
	public static final int WORKSPACE = 2;
	public static final int WORKSPACE_INFO = 3;
	public static final int LINK_SHARE_INFO = 4;
	public static final int CREATE_LINK_SHARE = 5;
	
	public static final String KEY_METADATA = "METADATA";
	public static final String KEY_PREVIEW_TYPE = "PREVIEW";
	public static enum PreviewMode{
		NONE,
		PREVIEW_GENERIC,
		PREVIEW_PICSEL,
		PREVIEW_TEXT_EDITOR,
		PREVIEW_IMAGE_VIEW_WEB_VIEW
	};
	
}
