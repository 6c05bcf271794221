/*
 * Holds the highest API version the client uses, its URL prefix, and a map from API version to
 * database file name.
 */
package com.telvobex.mobility.client;

import java.util.HashMap;

public class APIConfig {

	public static final int MAX_API_VERSION = 2;

	public static final String MAX_API_VERSION_PREFIX = "v2";

	public static HashMap<Integer, String> APIVersionToDBMapping = new HashMap<Integer, String>();
	static {
		APIVersionToDBMapping.put(2, "telvobexDb.db");
	};

}
