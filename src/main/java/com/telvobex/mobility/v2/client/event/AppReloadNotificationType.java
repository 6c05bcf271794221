/*
 * Two kinds of app reload notification: version update and language change.
 */
package com.telvobex.mobility.v2.client.event;

public enum AppReloadNotificationType {
    VERSION_UPDATE,
    LANGUAGE_CHANGE
}
