/*
 * Contract for a screen that supplies its action bar view and reports whether pan gestures are
 * enabled.
 */
package com.telvobex.mobility.v2.view;

import android.view.View;

public interface VZInteractionProvider {

    public View getActionBarView();

    public boolean panGestureEnable();

}
