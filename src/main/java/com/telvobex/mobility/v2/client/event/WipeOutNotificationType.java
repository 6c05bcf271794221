/*
 * Three kinds of wipe-out notification: time based, user blocked and device block wipe.
 */
package com.telvobex.mobility.v2.client.event;

public enum WipeOutNotificationType {
    TIME_BASED,
    USER_BLOCKED,
    DEVICE_BLOCK_WIPE
}
