/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, which Maven
 * Central does not serve). No push service is contacted: register() hands out a registration id
 * made on this device and kept in the app's preferences until unregister() clears it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GoogleCloudMessaging {

    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences preferences;

    /** The application context (unnamed.GcmMessageHandler rebroadcasts through it). */
    public final Context a;

    /** Registration replies queued for this instance (unnamed.GcmMessageHandler adds them). */
    public final BlockingQueue<Intent> d = new LinkedBlockingQueue<>();

    private GoogleCloudMessaging(Context context) {
        a = context;
        preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Takes an intent meant for this instance: one that carries a registration id, which is kept
     * as the current id. Any other intent is not consumed (false).
     */
    public static boolean a(GoogleCloudMessaging gcm, Intent intent) {
        String id = intent.getStringExtra(KEY_REGISTRATION_ID);
        if (id == null) {
            return false;
        }
        gcm.preferences.edit().putString(KEY_REGISTRATION_ID, id).commit();
        return true;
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
