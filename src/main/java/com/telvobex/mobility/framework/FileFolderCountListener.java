/*
 * Callback pair for a count being reset and for its finished result, given as text.
 */
package com.telvobex.mobility.framework;

public interface FileFolderCountListener {
    void onCounterReset();

    void onCountComplete(String count);
}
