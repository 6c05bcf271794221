/*
 * Gathers device identity details from the network stack, Wi-Fi, a system property and the account
 * list. Each detail comes from its own static helper, and the helpers share no state. The usual
 * failures come back as fallback values (null, an empty string, a fixed text or the name
 * "mobile").
 */
package com.telvobex.mobility.framework;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeviceTrackingUtils {
    /**
     * Returns the first interface, in the platform's enumeration order, that has a non-loopback
     * IPv4 address. IPv6-only interfaces are passed over, and null comes back when none qualifies
     * or the enumeration fails.
     */
    public static NetworkInterface getActiveNetworkInterface() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                List<InetAddress> inetAddressList = Collections.list(networkInterface.getInetAddresses());
                if (inetAddressList.size() > 0) {
                    for (InetAddress inetAddress : inetAddressList) {
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return networkInterface;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getHostName() {
        String hostName = "mobile";

        try {
            // Looks up a declared getString(String) method on Build by reflection and calls it
            // with a null receiver for "net.hostname". Any failure is swallowed and leaves
            // "mobile", whether the method is missing, access is blocked or a null result reaches
            // toString.
            Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            hostName = getString.invoke(null, "net.hostname").toString();
        } catch (Exception e) {
        }

        return hostName;
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        // A null MAC is replaced by a fixed message, so callers always get a non-null string and
        // must compare against that text to detect the missing case.
        if(macAddress == null){
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Uses the same order and test as getActiveNetworkInterface, so on an unchanged network it
     * returns the first qualifying address of that same interface as text. It returns an empty
     * string when none is found or the enumeration fails.
     */
    public static String getMobileIP() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                List<InetAddress> inetAddressList = Collections.list(networkInterface.getInetAddresses());
                if (inetAddressList.size() > 0) {
                    for (InetAddress inetAddress : inetAddressList) {
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUsername(Context context) {
        AccountManager manager = AccountManager.get(context);
        // Only accounts of type "com.google" are read; every name is collected, but the result
        // depends on the first one alone.
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> accountNames = new LinkedList<String>();

        for (Account account : accounts) {
            // TODO: Check possibility of multiple accounts
            accountNames.add(account.name);
        }


        if (!accountNames.isEmpty() && accountNames.get(0) != null) {
            String[] splitResult = accountNames.get(0).split("@");

            if (splitResult.length > 1) {
                return splitResult[0];
            }

            return null;
        } else {
            return null;
        }
    }

}
