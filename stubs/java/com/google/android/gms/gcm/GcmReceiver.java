/*
 * Stand-in for com.google.android.gms.gcm.GcmReceiver (play-services-gcm, which Maven Central does
 * not serve). It hands a received message broadcast (com.google.android.c2dm.intent.RECEIVE) to
 * the app's service that declares the same action, a GcmListenerService.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setComponent(null).setPackage(context.getPackageName()));
    }
}
