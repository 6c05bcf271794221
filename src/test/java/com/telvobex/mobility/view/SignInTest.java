package com.telvobex.mobility.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CloudStub;

/** Sign-in jobs (issue 5) against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInWithServerAddressSetsPinAndOpensTheVault() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertNotNull(vault);
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            System.out.println(AppDriver.dump(vault.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
