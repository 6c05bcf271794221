package com.telvobex.mobility.framework.task;

/**
 * Marker interface for syncable tasks.
 *
 */
public interface Syncable {  }
