/*
 * Keeps the last known time for each Timestamps kind in memory; the values are loaded from the
 * database and updated by callers. It is one shared instance, created on the first getInstance
 * call. init must run before any values are kept, since until then getTimestamp returns 0 and
 * updateTimestamp does nothing.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import java.util.HashMap;

public class VZTimestamp {

	public static final String DB_TIMESTAMP_KEY_TAG = VZDatabaseConfig.VZTIMESTAMPS_TABLE_COLUMNS.TIMESTAMP_KEY.name();
	public static final String DB_TIMESTAMP_VALUE_TAG = VZDatabaseConfig.VZTIMESTAMPS_TABLE_COLUMNS.TIMESTAMP_VALUE.name();

	private static VZTimestamp instance;
	private HashMap<Timestamps,Long> timestampMap;

	public enum Timestamps{
		LAST_SERVER_ACCESS,
		MY_DATA_ROOT_SYNC,
		LINK_SHARE_ROOT_SYNC,
		COLLABORATION_ROOT_SYNC,
		TRASH_ROOT_SYNC
	}

	public static VZTimestamp getInstance(){
		if(instance == null){
			instance = new VZTimestamp();
		}
		return instance;
	}

	/**
	 * To clean up member variables
	 */
	public void cleanUp() {
		if (timestampMap != null) {
			timestampMap.clear();
		}	
	}

	/**
	 * Returns 0 for a kind that was never loaded or set, which is the same value a stored -1
	 * becomes after init.
	 */
	public long getTimestamp(Timestamps timeStamp){
		if(timestampMap != null && timestampMap.containsKey(timeStamp)){
			return timestampMap.get(timeStamp);
		}else{
			return 0;
		}
	}

	public void init(DBDataStore store){
		// A null store leaves an empty map, so every kind reads as 0, but later updates are still
		// kept.
		timestampMap = new HashMap<VZTimestamp.Timestamps, Long>();
		if(store != null){
			//Get all timestamp values from DB
			for(Timestamps ts : Timestamps.values()){
				Long timestamp = store.getTimestamp(ts.name());
				if(timestamp == -1){
					timestamp =(long) 0;
				}
				timestampMap.put(ts, timestamp);
			}
		}
	}

	/**
	 * Changes only the in-memory map; nothing here writes the value back to the store.
	 */
	public void updateTimestamp(Timestamps timestamp,long time){
		if(timestampMap != null){
			timestampMap.put(timestamp, time);
		}
	}


}
