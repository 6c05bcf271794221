/*
 * Sends the given locale to the cloud service as its language code, followed by an optional
 * country part, and runs the service's task with this task's callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;
import java.util.Locale;

import unnamed.MiscHelpers;

public class SetLocaleTask extends VZAbstractCancellableTask {

	public TelvobexClient client;
	public Locale locale;
	
	public SetLocaleTask(TelvobexClient client, Locale locale)
	{
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.locale = locale;
	}

	@Override
	public void run() {
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", client.getVersionedUrl());
		// Starts empty so that a locale with no country sends only its language. For example,
		// French with country CA gives "fr_CA", and French alone gives "fr".
		String localeStr = "";
		String language = locale.getLanguage();
		
		if(!VZStringUtils.isNullOrEmpty(locale.getCountry()))
			localeStr = MiscHelpers.newBuilder("_").append(locale.getCountry()).toString();
		
		localeStr = language + localeStr;
		
		params.put("locale", localeStr);
		
		VZAbstractCancellableTask task = client.getCloudService().setLocale(params, getAsyncCallback());
		task.run();
	}
}
