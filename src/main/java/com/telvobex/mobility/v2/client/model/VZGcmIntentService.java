/*
 * Receives Google Cloud Messaging messages and follows the same path as VZADMMessageHandler: the
 * data bundle goes to VZUtilities.getNotificationData, and a non-null VZNotification is posted
 * with the application context.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZNotification;

public class VZGcmIntentService extends GcmListenerService {

    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        super.onMessageReceived(s, bundle);
        VZNotification notification = VZUtilities.getNotificationData(bundle);
        if(notification!=null){

            //create notification
            VZUtilities.createNotification(VZApplication.getVZApplicationContext(), notification);
        }
    }
}
