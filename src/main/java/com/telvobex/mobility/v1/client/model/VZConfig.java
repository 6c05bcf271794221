/*
 * Holds v1 API version constants: the prefix v1, the number 1, and a log tag.
 */
package com.telvobex.mobility.v1.client.model;

public class VZConfig {

    public static final String DEFAULT_API_VERSION_PREFIX = "v1";
    public static final int DEFAULT_API_VERSION = 1;
    public static  String APP_TAG = "VZConfig";
}
