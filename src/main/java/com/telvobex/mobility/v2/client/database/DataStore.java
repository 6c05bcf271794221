/*
 * Declares the storage operations the client uses for its local data: timestamps, settings, the
 * account user, files and their versions, offline data, link shares, collaborations and
 * participants, other users, notifications and server locales. Most of these come as pairs, where
 * a get method reads back what the matching update, add or insert method wrote. Because the
 * interface extends ContextAware, each implementation also carries an Android Context through
 * getContext and setContext. Every operation except getVersion, getVZSettings, insertVZFile and
 * updateServerSupportedLocales declares SQLiteException. That exception is unchecked, so callers
 * are not forced to catch it.
 */
package com.telvobex.mobility.v2.client.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.ServerSupportedLocales;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VaultProfile;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.view.VZNotification;

import java.util.ArrayList;

/**
 *
 * List db ops
 * 
 */

public interface DataStore extends ContextAware {

	public int getVersion();
	
	/**
	 * Reads the value stored under timestampKey, which updateTimestamp writes. Both calls must use
	 * the same key string to meet.
	 */
	public long getTimestamp(String timestampKey) throws SQLiteException;
	
	public void updateTimestamp(String timestampKey, long timestampValue) throws SQLiteException;
	
	/**
	 *  VZSetting table related methods
	 */

	public void updateVZSettings(VZSettings posts) throws SQLiteException;

	public VZSettings getVZSettings();

	/**
	 *  VZUser table methods
	 *  
	 */
	
	public void updateUser(User user) throws SQLiteException;

	
	public User getAccountDetails() throws SQLiteException ;


	public void addUser(User postedEntries) throws SQLiteException;

	/**
	 *  VZFile methods
	 */
	
	public ArrayList<VZFile> getAllChildren(VZFile file, int fileFilterConstant) throws SQLiteException;

	public ArrayList<VZFile> getAllFiles(VZFile file, String ownerId, int fileFilterConstant) throws SQLiteException;

	
	public ArrayList<VZFile> getTrashed(VZFile onDevice) throws SQLiteException;

	
	public ArrayList<VZFile> getRecentFiles(int fileFilterConstant) throws SQLiteException;

	public void addOrUpdateVZFile(VZFile file) throws SQLiteException;

	public void addVersions(VersionList response, VZFile file) throws SQLiteException;

	public VersionList getAllVersions(VZFile vzFile) throws SQLiteException;

	public VersionList getTopNVersions(VZFile vzFile, int count) throws SQLiteException;

	public void insertVZFile(VZFile file);

	public void updateVZFile(VZFile file)  throws SQLiteException;

	public VZFile getVZFile(String fileId) throws SQLiteException;

	public VZFile getVZFileForLocalFile(String localPath) throws SQLiteException;

	public void updateAllFiles(VZFile parrent, ArrayList<VZFile> files) throws SQLiteException;

	public void updateTrashed(VZFile getVaultTrashRoot, ArrayList<VZFile> vzTrashed) throws SQLiteException;

	public void updateRecentFiles( ArrayList<VZFile> response) throws SQLiteException;

	/**
	 * The caller picks the deletion behaviour through a VZFileDeleteFlags value, a type from this
	 * same package.
	 */
	public void deleteVZFile(VZFile item, VZFileDeleteFlags deleteFlags) throws SQLiteException;

	public void wipe() throws SQLiteException;

	public void updatePolicies(VaultProfile posts) throws SQLiteException;

	public VaultProfile getPolicies() throws SQLiteException;

	/**
	 *  OfflineDataSync methods
	 */

	public void updateOfflineData(VZFile file) throws SQLiteException;

	public ArrayList<VZFile> getOfflineData(VZFile file) throws SQLiteException;

	/**
	 *  Link Share methods
	 */

	public void updateLinkSharesForFile(VZFile file) throws SQLiteException;

	public ArrayList<LinkShare> getLinkSharesForFile(VZFile file) throws SQLiteException;

	public ArrayList<LinkShare> getAllLinkShares() throws SQLiteException;

	public ArrayList<LinkSharedFile> getFilesForLinkShare(LinkShare linkShare) throws SQLiteException;

	public void insertOrUpdateLinkShares(VZFile file) throws SQLiteException;

	public void deleteLinkShare(LinkShare linkShare) throws SQLiteException;

	public void deleteAllLinkShares(VZFile file) throws SQLiteException;

	public void deleteAllShares(VZFile file) throws SQLiteException;

	public void updateAllLinkShares(ArrayList<LinkShare> linkShares) throws SQLiteException;

	/**
	 *  Participants methods
	 */

	public void deleteCollaboration(VZFile file) throws SQLiteException;

	public Workspace getCollaboration(VZFile file) throws SQLiteException;

	/**
	 * Takes a VZListItem rather than a VZFile, so any list item type can be passed.
	 */
	public VZParticipantList getParticipantList(VZListItem file) throws SQLiteException;


	public void insertOrUpdateCollaboration(VZFile file) throws SQLiteException;

	public ArrayList<VZFile> getCollaborations(VZFile file, int viewFilterType) throws SQLiteException;

	/**
	 * The wildcard lets a list of any VZListItem subtype be passed in. Nothing can be added to the
	 * list through this reference.
	 */
	public void deleteParticipants(ArrayList<? extends VZListItem> findDelete) throws SQLiteException;

	public Workspace getVZFileCollaborations(VZFile file) throws SQLiteException;

	public void updateCollaborations(VZFile parent, ArrayList<VZFile> files) throws SQLiteException;
	
	public void updateHiddenStatus(VZFile file) throws SQLiteException;

	public void updateLinkSharesWithAliasedName(VZFile file, String newFileName) throws SQLiteException;

	public void updateAliasName(VZFile shareFile, String aliasName) throws SQLiteException;
	
	/**
	 *  User methods
	 */
	
	public void udpateUsers(ArrayList<User> users) throws SQLiteException;

	public ArrayList<User> getUsers() throws SQLiteException;


	/**
	 * VZNotification
	 */

	public VZNotificationList getNotificationsFromTimestamp(long timeMillis) throws SQLiteException;

	/**
	 * Returns a VZNotificationList, so the caller gets a list back from the write as well.
	 */
	public VZNotificationList updateNotification(VZNotification notification) throws SQLiteException;

	public void deleteNotification(String notificationId) throws SQLiteException;

	/**
	 * Has no public modifier but, like every interface method, is still public.
	 */
	boolean markNotificationsAsRead() throws SQLiteException;

	public VZNotificationList getUnreadNotifications() throws SQLiteException;

	public int getNotificationCount(int notificationStatus) throws SQLiteException;

	public VZNotification getNotificationFromId(String notificationId) throws SQLiteException;

	public VZNotificationList getAllNotifications() throws SQLiteException;

	/**
	 * Unlike getAllNotifications, this hands back a raw Cursor. The caller then owns it and must
	 * close it.
	 */
	public Cursor getAllNotificationsCursor() throws SQLiteException;

	public ServerSupportedLocales getServerSupportedLocales() throws SQLiteException;

	/**
	 * Update locales
	 */
	public void updateServerSupportedLocales(ServerSupportedLocales response);
}
