/*
 * Declares the client operations that do not depend on a chosen API version: a handshake against a
 * domain that returns a cancellable task, a domain URL lookup, access to VZSettings and API
 * settings, a version-change listener, and the logger.
 */
package com.telvobex.mobility.client;

import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.model.ApiSettings;

public interface TelvobexNonVersionedClient {

	VZAbstractCancellableTask handshake(String telvobexDomain, final AsyncCallback callback, OnCancelListener cancelListener);

	ApiSettings getApiSettings();

	void updateVZSettings(VZSettings settings);

	void getDomainURL(final String domain, final AsyncCallback callback);

	void setOnVersionChangedListener(OnVersionChangedListener onVersionChangedListener);

	VZSettings getVZSettings();

	Logger getLogger();

	void setLogger(Logger logger);

}
