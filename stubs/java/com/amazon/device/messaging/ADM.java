/*
 * Stand-in for com.amazon.device.messaging.ADM (Amazon Device Messaging; Amazon's SDK jar is not
 * served by Maven Central). No push service is contacted: startRegister() makes a registration id
 * on this device, keeps it in the app's preferences, and announces it to the app's
 * ADMMessageReceiver as a REGISTRATION broadcast; startUnregister() clears it the same way.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {

    static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";

    private final Context context;

    private final SharedPreferences preferences;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("adm_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Null until startRegister() has run, and again after startUnregister().
     */
    public String getRegistrationId() {
        return preferences.getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        String id = getRegistrationId();
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(EXTRA_REGISTRATION_ID, id).commit();
        }
        announce(EXTRA_REGISTRATION_ID, id);
    }

    public void startUnregister() {
        String id = getRegistrationId();
        preferences.edit().remove(EXTRA_REGISTRATION_ID).commit();
        announce(EXTRA_UNREGISTERED, id);
    }

    private void announce(String extra, String id) {
        context.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName()).putExtra(extra, id));
    }
}
