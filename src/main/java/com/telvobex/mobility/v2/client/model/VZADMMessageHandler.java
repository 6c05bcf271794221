/*
 * Handles Amazon Device Messaging callbacks. Incoming message extras are turned into a
 * VZNotification and posted through VZUtilities, a new registration id is forwarded to an optional
 * listener, and registration errors are logged under VZConfig.APP_TAG.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZNotification;

public class VZADMMessageHandler extends ADMMessageHandlerBase {

    public OnRegistrationIdReceived registrationIdListener;

    /**
     * This constructor leaves registrationIdListener null, so onRegistered forwards nothing for an
     * instance built this way.
     */
    public VZADMMessageHandler() {
        super(VZADMMessageHandler.class.getName());
    }

    public VZADMMessageHandler(OnRegistrationIdReceived registrationIdListener) {
        this(VZADMMessageHandler.class, registrationIdListener);
    }


    /**
     * The base class is given the name of the supplied class; the listener is stored as passed and
     * may be null.
     */
    public VZADMMessageHandler(final Class<? extends ADMMessageHandlerBase> className,
                               OnRegistrationIdReceived registrationIdListener) {
        super(className.getName());
        this.registrationIdListener = registrationIdListener;
    }

    @Override
    public void onMessage(final Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            // Messages with no extras or an empty bundle are dropped, and so is a payload that
            // getNotificationData turns into null.
            if (extras != null && !extras.isEmpty()) {

                VZNotification notification = VZUtilities.getNotificationData(extras);
                if(notification!=null){

                    VZUtilities.createNotification(VZApplication.getVZApplicationContext(), notification);
                }
            }
        }
    }

    @Override
    public void onRegistered(final String newRegistrationId) {
        if (!VZStringUtils.isNullOrEmpty(newRegistrationId) && registrationIdListener!=null) {

            //Pass the registration id to the listener
            registrationIdListener.onReceiveRegistrationId(newRegistrationId);
        }
    }

    @Override
    public void onUnregistered(String registrationId) {


    }

    @Override
    public void onRegistrationError(final String error) {
        Log.e(VZConfig.APP_TAG, "ADM OnRegistrationError() >>> " + error);
    }
}
