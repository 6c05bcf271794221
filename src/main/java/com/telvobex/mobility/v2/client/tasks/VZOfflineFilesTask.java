/*
 * Reads the offline data stored locally for a file and returns it together with the file as a
 * BrowsingResponse, with no network call. It runs as a housekeeping task and reports before run()
 * returns. It reports success with the response, a plain VZException if the client has no database
 * store, or ClientNotInitializedException if the client is null or not initialised.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.exception.ClientNotInitializedException;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.database.DataStore;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.VZFile;

public class VZOfflineFilesTask extends VZAbstractTask {
	public VZFile file;
	public TelvobexClient client;

	public VZOfflineFilesTask(TelvobexClient client,VZFile file) {
		super(VZAbstractTaskType.HOUSEKEEPING_OP);
		this.file = file;
		this.client=client;
	}

	@Override
	public void run() {
		// The null check comes before isInitialized(), so a missing client is reported through the
		// callback rather than throwing a NullPointerException.
		if (client != null
				&& client.isInitialized()) {
			DataStore dbDataStore = client.getDBDataStore();		

			if (dbDataStore != null) {
				BrowsingResponse browsingResponse = new BrowsingResponse( file,dbDataStore.getOfflineData(file));

				mAsyncCallback.onSuccess(browsingResponse);
				
			}else {
				mAsyncCallback.onFailure(new VZException());
			}
			
		}else {
			mAsyncCallback.onFailure(new ClientNotInitializedException());
		}
	}
}
