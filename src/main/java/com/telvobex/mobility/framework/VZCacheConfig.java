/*
 * Holds cache sizing constants: a free-memory multiplier of 0.4 and a default file block of 1024.
 */
package com.telvobex.mobility.framework;

public class VZCacheConfig {
    public static final double FREE_MEMORY_USAGE_MULTIPLIER = 0.4;
    public static final long DEFAULT_FILE_BLOCK = 1024;
}
