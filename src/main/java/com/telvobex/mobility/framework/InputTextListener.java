/*
 * Callback pair reporting either the text the user entered or that entry was cancelled.
 */
package com.telvobex.mobility.framework;

public interface InputTextListener {
    void onInputTextEntered(String userText);
    void onInputTextCancelled();
}
