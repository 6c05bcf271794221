/*
 * Abstract VZObserver fixed to VZITEM_REMOVED events; concrete subclasses supply any remaining
 * observer behaviour for removed items.
 */
package com.telvobex.mobility.v2.client.event;

import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObserver;

public abstract class VZFileRemovedEventObserver implements VZObserver {

    @Override
    public VZEventType getObservingEventType() {
        return VZEventType.VZITEM_REMOVED;
    }

}
