/*
 * Wraps an optional LRUCache of downloaded files behind a lazily created shared instance, keying
 * each file by its file id. The cache stays null until setCache is called, and until then
 * addToCache and removeFromCache do nothing. After each real change, logCacheInfo writes the entry
 * count and storage figures to the debug log. stop empties the cache but leaves it attached, so
 * later adds still go into it.
 */
package com.telvobex.mobility.v2.utility;

import android.content.Context;

import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;

public class VZCacheManager implements ContextAware {

	public static VZCacheManager instance;
	public static final boolean ENABLED = false;

	/**
	 * Built on the first call with the application context rather than any caller's context, and
	 * reused after that.
	 */
	public static VZCacheManager getInstance() {
		if (instance == null) {
			instance = new VZCacheManager(VZApplication.getVZApplicationContext());
		}
		return instance;
	}

	public LRUCache cache = null;
	public Context context;

	public VZCacheManager(Context context) {
		super();
		setContext(context);
	}

	public void addToCache(VZFile vzfile) {
		if (cache != null) {
			cache.put(vzfile.getFile_id(), vzfile);
			logCacheInfo();
		}
	}

	public LRUCache getCache() {
		return cache;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public void init(DBDataStore db) {
	}

	/**
	 * Returns true for any file, including null, since the argument is never read.
	 */
	public boolean isAllowed(VZFile vzfile) {
		return true;
	}

	/**
	 * Reads getCache().size() directly, so the callers shown here call it only after checking
	 * cache for null; the byte figures come from VZUtilities, not from the cache entries.
	 */
	public void logCacheInfo() {
		Log.d(VZConfig.APP_TAG,
				"Cache Size : " + getCache().size());
		Log.d(VZConfig.APP_TAG,
				"Allocated Size : "
						+ VZFileUtils.humanReadableByteCount(VZUtilities
								.allocatedSize()));
		Log.d(
				VZConfig.APP_TAG,
				"Remaining Size : "
						+ VZFileUtils.humanReadableByteCount(VZUtilities
								.getTotalAvailableBytes(getContext())));
		Log.d(
				VZConfig.APP_TAG,
				"Remaining Size for offline : "
						+ VZFileUtils.humanReadableByteCount(VZUtilities
								.getAvailableBytes4Offline(getContext())));
	}

	public void removeFromCache(VZFile vzfile) {
		if (cache != null) {
			cache.remove(vzfile.getFile_id());
			logCacheInfo();
		}
	}

	public void setCache(LRUCache cache) {
		this.cache = cache;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void stop() {
		try {
			if (cache != null) {
				cache.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
