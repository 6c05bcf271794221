package com.telvobex.mobility.v2.client.database;

/**
 * Says what DataStore.deleteVZFile removes along with a file entry. The default, used for entries
 * that are gone from a server listing, removes everything except offline copies, which stay
 * marked as deleted.
 */
public class VZFileDeleteFlags {

	public boolean deleteCollaboration;
	public boolean deleteAllChildren;
	public boolean deleteLinkShare;
	public boolean deleteCachedFile;
	public boolean deleteOfflineFile;

	public VZFileDeleteFlags() {
		this(true, true, true, true, false);
	}

	public VZFileDeleteFlags(boolean deleteCollaboration, boolean deleteAllChildren, boolean deleteLinkShare,
			boolean deleteCachedFile, boolean deleteOfflineFile) {
		this.deleteCollaboration = deleteCollaboration;
		this.deleteAllChildren = deleteAllChildren;
		this.deleteLinkShare = deleteLinkShare;
		this.deleteCachedFile = deleteCachedFile;
		this.deleteOfflineFile = deleteOfflineFile;
	}

	public boolean deleteCollaboration() {
		return deleteCollaboration;
	}

	/**
	 * For a directory, its descendants (hidden ones included) are removed too.
	 */
	public boolean deleteAllChildren() {
		return deleteAllChildren;
	}

	public boolean deleteLinkShare() {
		return deleteLinkShare;
	}

	/**
	 * Removes the row, its versions and the cached copy. Otherwise the row stays, marked deleted.
	 */
	public boolean deleteCachedFile() {
		return deleteCachedFile;
	}

	/**
	 * Lets deleteCachedFile reach files kept for offline use as well.
	 */
	public boolean deleteOfflineFile() {
		return deleteOfflineFile;
	}
}
