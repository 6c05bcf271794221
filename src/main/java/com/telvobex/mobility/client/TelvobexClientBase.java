package com.telvobex.mobility.client;

import com.telvobex.mobility.v2.client.TelvobexClient;

/**
 * Declares no members of its own and only re-exposes TelvobexClient in this package.
 */
public interface TelvobexClientBase extends TelvobexClient {

}
