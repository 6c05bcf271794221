/*
 * Abstract VZObserver fixed to USER_INFO_RELOAD events; concrete subclasses supply any remaining
 * observer behaviour for user info reloads.
 */
package com.telvobex.mobility.v2.client.event;

import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObserver;

public abstract class UserInfoReloadObserver implements VZObserver {

    @Override
    public VZEventType getObservingEventType() {
        return VZEventType.USER_INFO_RELOAD;
    }
}
