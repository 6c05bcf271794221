/*
 * Contract for passing a back-button press on to an implementer.
 */
package com.telvobex.mobility.v2.view.material;

public interface OnBackPressedListener {
    void onBackPressed();
}
