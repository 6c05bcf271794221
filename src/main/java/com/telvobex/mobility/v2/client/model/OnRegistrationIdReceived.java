/*
 * Callback interface whose single method receives a registration id string.
 */
package com.telvobex.mobility.v2.client.model;

public interface OnRegistrationIdReceived {

	public void onReceiveRegistrationId(String id);

}
