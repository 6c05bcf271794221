/*
 * Holds request codes, extra keys and limits for the PIN and preview screens, and builds local
 * storage paths for a file's plain and encrypted copies.
 */
package com.telvobex.mobility.v2.utility;

import android.content.Context;

import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.io.File;

public class VZSecurityConfig {
	public static final int PIN_OK = 1001;
	public static final int CHECK_PIN = 1002;
	public static final int CHECK_PIN_RESET = 1003;
	public static final int SET_PIN_RESET = 1004;
	public static final int VIEW_PREVIEW = 1005;
	public static final int VIEW_PREVIEW_PICSEL = 1006;
	public static final int VIEW_SETTINGS = 1007;

	public final static int ENC_KEY_LEN = 32;

	public static final String PASSWORD = "PASSWORD";
	public static final String SECURITY_KEY = "SECURITY_KEY";
	public static final String IS_PIN_ENTERED = "ISPINENTERED";
	public static final String REQUEST_CODE = "REQUESTCODE";

	public final static int MAX_ATTEMPTS = 5;

	/**
	 * Storage root plus the alias name; LRUCache.put reads this path to discount a copy that is
	 * already downloaded.
	 */
	public static String getDecryptedFilePath(Context context, VZFile file) {
		return VZFileUtils.getLocalStorageRootPath(context) + File.separator
				+ file.getAliasName();
	}

	/**
	 * The word encrypted is joined straight onto the file name with no separator. The copy
	 * therefore sits in the same root folder as the plain one, but is named from filename rather
	 * than the alias.
	 */
	public static String getEncryptedFilePath(Context context, VZFile file) {
		return VZFileUtils.getLocalStorageRootPath(context) + File.separator
				+ "encrypted" + file.getFilename();
	}
}
