/*
 * Abstract VZObserver fixed to NETWORK_SWITCH_ALERT events; concrete subclasses supply any
 * remaining observer behaviour for those alerts.
 */
package com.telvobex.mobility.v2.client.event;

import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObserver;

public abstract class NetworkSwitchAlertObserver implements VZObserver {

    @Override
    public VZEventType getObservingEventType() {
        return VZEventType.NETWORK_SWITCH_ALERT;
    }
}
