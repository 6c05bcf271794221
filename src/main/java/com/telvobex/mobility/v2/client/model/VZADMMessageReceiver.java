/*
 * Broadcast receiver that routes Amazon Device Messaging intents to VZADMMessageHandler, the class
 * passed to its base constructor.
 */
package com.telvobex.mobility.v2.client.model;

import com.amazon.device.messaging.ADMMessageReceiver;

public class VZADMMessageReceiver extends ADMMessageReceiver {

    public VZADMMessageReceiver() {
        super(VZADMMessageHandler.class);
    }

}
