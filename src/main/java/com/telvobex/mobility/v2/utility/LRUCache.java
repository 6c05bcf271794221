package com.telvobex.mobility.v2.utility;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Holds files keyed by id, with keyOrder giving the use order (head = least recent). put evicts
 * from the head until both free space and the entry count allow the new file.
 */
public class LRUCache implements ContextAware {

	public ConcurrentLinkedQueue<String> keyOrder; // Key of Entry
	public final int capacity;
	public ConcurrentHashMap<String, VZFile> entries;
	public Context context;

	public LRUCache(final int capacity, Context context) {
		this.capacity = capacity;
		this.keyOrder = new ConcurrentLinkedQueue<String>();
		this.entries = new ConcurrentHashMap<String, VZFile>(capacity);
		setContext(context);
	}

	public void clear() {
		try {
			keyOrder.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			entries.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public VZFile get(final String key) {

		return entries.get(key);

	}

	@Override
	public Context getContext() {
		return context;
	}

	public void put(final String key, final VZFile value) {
		if (key == null || value == null)
			throw new NullPointerException();

		// Putting an existing key drops its old queue position, so the add below puts it at the
		// tail as most recently used.
		if (entries.containsKey(key)) {
			keyOrder.remove(key);
		}
		
		// Delete files from queue till we get localStorage and 
		// Internal memory space free for storing file locally
		boolean storeForOffline = false;
		int deleteCounter = 0;
		do { 			
			double localStorageRequired = VZUtilities.allocatedSize();
			// Passes start against total free bytes and switch to the offline-only figure once
			// every entry has been tried.
			double localStorageAvailable = storeForOffline ? VZUtilities.getAvailableBytes4Offline(getContext()) : VZUtilities.getTotalAvailableBytes(getContext());
			long previouslyDownloadedFileSize =0;
			try {
				// An existing decrypted copy of this file is taken off the required amount, e.g.
				// 500 bytes required with a 200-byte copy already on disk leaves 300.
				File previouslyDownloadedFile  = new File(VZSecurityConfig.getDecryptedFilePath(getContext(), value));
				previouslyDownloadedFileSize = previouslyDownloadedFile.length();
				if(previouslyDownloadedFile.exists()) {
					localStorageRequired -= previouslyDownloadedFileSize;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
						
			// Both limits must hold, so a capacity of 0 never accepts an entry.
			if (localStorageAvailable >= localStorageRequired  && keyOrder.size() < capacity){
				keyOrder.add(key);
				entries.put(key, value);
				return;
			}
				
			// More bytes to write to local storage, so delete files starting 
			// from beginning (least recently used files first (From Top of the Queue)) 
			
			String victim = keyOrder.peek(); // Only Peek at Item
			if (!storeForOffline) {
				for (String candidate : keyOrder) {
					VZFile candidateFile = entries.get(candidate);
					if (candidateFile == null || !candidateFile.isOffline()) {
						victim = candidate;
						break;
					}
				}
			}
			
			if (victim != null) {
				// Offline files are spared until every entry has been tried once
				VZFile victimFile = entries.get(victim);
				// When only offline files remain they are left in place on this pass, so nothing is
				// removed until storeForOffline turns true.
				if (victimFile == null || !victimFile.isOffline() || storeForOffline) {
					// Now remove from Queue
					keyOrder.remove(victim);
					final VZFile vzfile = entries.remove(victim);
					if (vzfile != null) {
						Log.d(VZConfig.APP_TAG,
								"Found victim to delete : " + vzfile.getAliasName());
						VZFileUtils.deleteFolderRecursively(vzfile.getLocal_path());
					}
				}
			} else {
				// Nothing left to evict, drop the new file's local copy
				VZFileUtils.deleteFolderRecursively(value.getLocal_path());
				return;
			}
			
			deleteCounter++;				
			// size() shrinks as entries are evicted, so this switch can come after fewer passes
			// than the starting entry count.
			if (deleteCounter >= size()) {
				storeForOffline = true;
			} 
		} while (true);
					
	}

	public void remove(String key) {
		if (entries.containsKey(key)) {
			try {

				keyOrder.remove(key);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				entries.remove(key);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	public void setContext(Context context) {
		this.context = context;

	}

	public int size() {
		try {
			return keyOrder.size();
		} catch (Exception ex) {
			return 0;
		}
	}
}
