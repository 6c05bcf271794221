/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, which Maven
 * Central does not serve). No push service is contacted: register() hands out a registration id
 * made on this device and kept in the app's preferences until unregister() clears it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences preferences;

    private GoogleCloudMessaging(Context context) {
        preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Returns the same id on every call until unregister().
     */
    public synchronized String register(String... senderIds) throws IOException {
        String id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public synchronized void unregister() throws IOException {
        preferences.edit().remove(KEY_REGISTRATION_ID).commit();
    }
}
