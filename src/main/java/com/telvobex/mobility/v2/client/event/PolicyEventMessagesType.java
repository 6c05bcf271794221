/*
 * Two kinds of policy event message: network policy change and licence change.
 */
package com.telvobex.mobility.v2.client.event;

public enum PolicyEventMessagesType {
    NETWORK_POLICY_CHANGE,
    LICENCE_CHANGE
}
