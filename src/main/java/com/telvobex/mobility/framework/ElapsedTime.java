/*
 * Measures milliseconds since construction or the last reset. It uses currentTimeMillis, so a
 * change to the system clock shifts the result.
 */
package com.telvobex.mobility.framework;

public class ElapsedTime {
    public long startTimeMillis = System.currentTimeMillis();
    
    public ElapsedTime() {
    }
    
    public long getElapsedTime() {
        return System.currentTimeMillis() - startTimeMillis;
    }

    public void reset() {
        startTimeMillis = System.currentTimeMillis();
    }
}
