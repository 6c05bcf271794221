/*
 * Shows the splash layout and waits for the app-initialized broadcast before moving on. The
 * receiver is registered in onResume and unregistered in onPause, so it only reacts while the
 * activity is in the foreground. When the broadcast arrives, the activity checks storage read and
 * write permission: if both are held it opens the login screen, otherwise it requests them, and
 * onRequestPermissionsResult either opens login or finishes.
 */
package com.telvobex.mobility.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

public class SplashScreen extends Activity {

    public BroadcastReceiver initReceiver;
    public boolean writePermissionGranted;

    /**
     * Reuses the launch intent, so its extras and data travel to LoginScreen. CLEAR_TOP is added
     * to the existing flags rather than replacing them.
     */
    public final void openLoginScreen()
    {
        Intent i = getIntent();
        i.setComponent(new ComponentName(this, LoginScreen.class));
        i.setFlags(getIntent().getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Initialize
        VZUtilities.setOrientation(this);

        // Created in onCreate so that it already exists when onResume registers it.
        initReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Compares the action against the same string resource that the intent filter
                // uses, so only the init-completed action gets through.
                if(intent.getAction().equals(context.getString(R.string.app_init_completed_intent))) {
                    Log.i(VZConfig.APP_TAG, "Telvobex init successful..");
                    int writePermissionCheck = ContextCompat
                            .checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    writePermissionGranted = writePermissionCheck
                            == PackageManager.PERMISSION_GRANTED;

                    int readPermissionCheck = ContextCompat
                            .checkSelfPermission(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                    boolean readPermissionGranted = readPermissionCheck
                            == PackageManager.PERMISSION_GRANTED;

                    // Login opens only when both permissions are already held; otherwise the flow
                    // continues in onRequestPermissionsResult.
                    if (writePermissionGranted && readPermissionGranted)
                        openLoginScreen();
                    else {
                        // Uses the logs request code, which is the only code the result handler
                        // below acts on.
                        ActivityCompat.requestPermissions(SplashScreen.this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE },
                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_LOGS);
                    }
                }
            }
        };
    }

    @Override
    public void onPause() {
        // Balances the registration in onResume, since unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(initReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_LOGS:
                // Login opens only when every checked result is granted; any denial or an empty
                // result closes the splash screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openLoginScreen();

                } else {
                   finish();
                }

                break;
            }
        }




    @Override
    public void onResume() {
        // Registered here rather than in onCreate, so that each resume pairs with one unregister
        // in onPause.
        registerReceiver(initReceiver, new IntentFilter(getString(R.string.app_init_completed_intent)));
        super.onResume();
    }
}
