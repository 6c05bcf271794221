/*
 * FrameLayout that consumes every touch event aimed at itself or its children while
 * disableTouchEvents is true.
 */
package com.telvobex.mobility.v2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VZFrameLayout extends FrameLayout {

    /**
     * The field is public, so it can be set directly or through setDisableTouchEvents; the change
     * applies from the next dispatched event.
     */
    public boolean disableTouchEvents = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event as handled, so neither the children
        // nor onTouchEvent see it. A gesture already in progress loses its remaining events.
        if (disableTouchEvents)
            return true;
        else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setDisableTouchEvents(boolean disableTouchEvents) {
        this.disableTouchEvents = disableTouchEvents;
    }

    public VZFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VZFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VZFrameLayout(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VZFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
