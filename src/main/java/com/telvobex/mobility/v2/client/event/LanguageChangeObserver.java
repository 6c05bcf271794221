/*
 * Abstract VZObserver fixed to LANGUAGE_CHANGED events; concrete subclasses supply any remaining
 * observer behaviour for language changes.
 */
package com.telvobex.mobility.v2.client.event;

import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObserver;

public abstract class LanguageChangeObserver implements VZObserver {

    @Override
    public VZEventType getObservingEventType() {
        return VZEventType.LANGUAGE_CHANGED;
    }

}
