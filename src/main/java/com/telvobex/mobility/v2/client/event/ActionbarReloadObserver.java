/*
 * Abstract VZObserver whose observed event type is fixed to ACTION_BAR_RELOAD; subclasses supply
 * any remaining observer behaviour.
 */
package com.telvobex.mobility.v2.client.event;

import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObserver;

public abstract class ActionbarReloadObserver implements VZObserver {

    @Override
    public VZEventType getObservingEventType() {
        return VZEventType.ACTION_BAR_RELOAD;
    }
}
