/*
 * String helpers: lowercase hex encoding of bytes, UTF-8 bytes with a platform-charset fallback,
 * an MD5 hex digest built from those two, and null-or-empty checks for strings and byte arrays.
 */
package com.telvobex.mobility.framework;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class VZStringUtils {
	public static final String URI_SCHEME_FILE = "file";
	public static final String URI_SCHEME_CONTENT = "content";

	public static StringBuffer byteToHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		String s;
		for (byte element : b) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 to keep a
			// leading zero. Byte 0x0A gives 10a, then 0a; byte -1 gives 1ff, then ff.
			s = Integer.toString((element & 0xff) + 0x100, 16).substring(1);
			sb.append(s);
		}
		return sb;
	}

	public static byte[] getBytesTryUTFEightEncoding(String inputString) {
		byte[] bytes;
		try {
			bytes = inputString.getBytes("UTF-8");
		} catch (UnsupportedEncodingException uee) {
			bytes = inputString.getBytes();
		}
		return bytes;
	}

	public static String getMD5DigestForString(String input)
			throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");

		// The 16-byte digest becomes 32 lowercase hex characters.
		byte[] digest = messageDigest.digest(getBytesTryUTFEightEncoding(input));

		StringBuffer md5 = byteToHex(digest);
		return md5.toString();
	}

	public static boolean isNullOrEmpty(String inputString) {
		// Only null and the zero-length string count as empty; a string of spaces does not.
		if (inputString == null || inputString.equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrEmpty(byte[] bytes) {
		if (bytes == null || bytes.length <= 0) {
			return true;
		} else {
			return false;
		}
	}

}
