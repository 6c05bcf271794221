/*
 * Keeps the app's local SQLite copy of files, file versions, workspaces, link shares,
 * participants, notifications, users, policies, settings, locales and sync timestamps behind the
 * DataStore interface. Most methods follow one pattern through VZDatabaseHelper.getInstance():
 * open the database, begin a transaction, run one or two statements, mark the transaction
 * successful, then in finally close the cursor, end the transaction and call closeDatabase, each
 * step in its own try so exceptions are printed rather than thrown. The sync methods
 * updateAllFiles, updateCollaborations and updateTrashed take a snapshot of stored rows, copy
 * local-only fields from those rows into the incoming server records, write the records, and then
 * delete whatever is left in the snapshot. Writing a VZFile through insertVZFile or updateVZFile
 * also rewrites its workspace and link share rows. setContext must be called before deleteVZFile,
 * which uses the context to locate decrypted copies on disk.
 */
package com.telvobex.mobility.v2.client.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.ServerSupportedLocales;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileVersion;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.VaultProfile;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZNotification;
import com.telvobex.mobility.view.LocaleManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

public class DBDataStore implements DataStore {
	/**
	 * Returned by getContext and passed by deleteVZFile to VZSecurityConfig.getDecryptedFilePath;
	 * it stays null until setContext is called.
	 */
	public Context context;

    /**
     * @param size number of elements in a collection
     * @return placeholder string for placing inside a `WHERE .. IN` block of a query
     * i.e `WHERE row_id IN (?,?,?,?,?) where size == 5
     */
    public static String makePlaceholders(int size) {
        // Sizes below 1 throw, so callers must handle an empty collection themselves before
        // building an IN clause.
        if (size < 1) {
            throw new RuntimeException("Set length > 0 ");
        } else {
            // room for every placeholder and the commas between them
            final StringBuilder sb = new StringBuilder(2 * size - 1).append("?");
            // Trace for size 3: the builder starts as "?", n=1 appends ",?", n=2 appends ",?", n=3
            // stops, giving "?,?,?", which is 5 characters, matching the 2*3-1 capacity.
            int n = 1;
            while (n < size) {
                sb.append(",?");
                n += 1;
            }
            return sb.toString();
        }
    }
	
	/**
	 * Linear scan that removes the first element whose file id matches and returns it, or returns
	 * null. Returning right after the removal ends the loop, so the list is not touched again
	 * during iteration. Sync callers use the removals to leave behind only the stored files the
	 * server no longer lists.
	 */
	public VZFile takeVZFileById(String vZFileId, ArrayList<VZFile> list) {
		for(VZFile tmp: list) {
			if (tmp.getFile_id().equals(vZFileId)) {
				list.remove(tmp);
				return tmp;
			}
		}
		return null;
	}
	@Override
	public void addOrUpdateVZFile(VZFile vZFile) {
		// getVZFile acts as the existence check here; both branches go on to rewrite the file's
		// workspace and link share rows.
		if(getVZFile(vZFile.getFile_id()) == null) {
			insertVZFile(vZFile);
		} else {
			updateVZFile(vZFile);
		}
	}
	
	@Override
	public void addUser(User user) {
		// The first row of VZUser is treated as the signed-in account. An empty table gets a plain
		// insert; otherwise the stored account is read again and the incoming user is written over
		// it.
		if (null == getAccountDetails()) {
			insert("VZUser", user.toContentValues());
		} else {
			User oldUser = getAccountDetails();
			// An empty or missing ers on the incoming user is replaced by the stored value, so an
			// update without ers does not wipe it. The update that follows matches rows by the
			// incoming user's id.
			byte[] ers = VZStringUtils.isNullOrEmpty(user.getErs()) ? oldUser.getErs() : user.getErs();
			user.setErs(ers);
			updateUser(user);
		}
	}
	
	@Override
	public void addVersions(VersionList versionS, VZFile vZFile) {
		// Replaces the whole version set of one file: every existing version row for the file id
		// is deleted, then each version is stamped with that id and inserted. Each insert runs in
		// its own transaction, so a failure partway leaves only some versions stored.
		String where = VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID + "=?";
		String[] whereArgs = new String[] { vZFile.getFile_id() };
		delete("VZFileVersions", where, whereArgs);
		for (VZFileVersion vZFileVersion : versionS) {
			vZFileVersion.setFileId(vZFile.getFile_id());
			insert("VZFileVersions", vZFileVersion.toContentValues());
		}
	}
	/**
	 * Same take-and-remove scan as takeVZFileById, keyed on user id; udpateUsers relies on the
	 * removals to find users the incoming list no longer contains.
	 */
	public User takeUserById(String userId, ArrayList<User> userList) {
		for(User user: userList) {
			if (user.getUserId().equals(userId)) {
				userList.remove(user);
				return user;
			}
		}
		return null;
	}
	/**
	 * Generic delete wrapper. A null whereClause removes every row of the table, which wipe and
	 * the replace-all methods depend on. Errors are printed, not rethrown, so callers cannot tell
	 * whether rows were removed; endTransaction rolls back unless setTransactionSuccessful was
	 * reached.
	 */
	public void delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If openDataBase failed, db is still null here and the resulting exception is
				// caught by this inner try, so closeDatabase is still attempted.
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs a single raw statement inside the same open, transaction and close wrapper as delete;
	 * there is no way to bind arguments, so any values must already be part of the string.
	 */
	public void execSQL(String execStatement) {
		SQLiteDatabase db = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			db.execSQL(execStatement);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void deleteAllLinkShares(VZFile rootFile) throws SQLiteException {
		// Works from the link share list held on the VZFile object, not from the database, so
		// shares stored for the file but missing from that list are left alone. A null or empty
		// list does nothing.
		ArrayList<LinkShare> linkShares = rootFile.getLinkShareList();
		if (linkShares != null && !linkShares.isEmpty()) {
			for (LinkShare linkShare : linkShares) {
				deleteLinkShare(linkShare);
			}
		}
	}
	
	@Override
	public void deleteAllShares(VZFile vzFile) throws SQLiteException {
		// Removes the workspace row and then the link share rows; each of those steps also deletes
		// the participants stored under the same share id.
		deleteCollaboration(vzFile);	
		deleteAllLinkShares(vzFile);
	}
	
	@Override
	public void deleteCollaboration(VZFile rootFile) throws SQLiteException {
		// Looks up the workspace row by file id first, because the delete and the participant
		// cleanup are keyed on the workspace id, which the VZFile does not supply directly.
		Workspace tmpWorkspace = getCollaboration(rootFile);
		if (tmpWorkspace != null) {
			String where = Workspace.DB_SHARE_ID + "=?";
			String[] selectionArgs = new String[] { tmpWorkspace.getWorkspaceId() };
			delete("VZWorkspaces", where, selectionArgs);
			// deleteParticipant filters on share id alone, so participant rows with this id are
			// removed whatever their share type.
			deleteParticipant(tmpWorkspace.getWorkspaceId());
		}
	}
	
	@Override
	public void deleteLinkShare(LinkShare linkShare) throws SQLiteException {
		// Link share rows are keyed by share id plus the LinkSharedType ordinal, so one share id
		// can be stored once as shared-with-me and once as shared-by-me, and only the matching
		// pair is deleted here.
		String where = LinkShare.DB_SHARE_ID + "=? AND " + LinkShare.DB_LINK_SHARE_TYPE + "=?";
		String[] whereArgs = new String[] { linkShare.getShare_id(), String.valueOf(linkShare.getLinkSharedType().ordinal()) };
		delete("VZLinkShares", where, whereArgs);
		deleteParticipant(linkShare.getShare_id());
	}
	
	@Override
	public void deleteNotification(String id) throws SQLiteException {
		String where = VZNotification.DB_NOTIFICATION_ID + "=?";
		String[] whereArgs = new String[] { id };
		delete("VZNotifications", where, whereArgs);
	}
	
	/**
	 * Deletes every participant row whose share id equals id; the share type column is not
	 * checked.
	 */
	public void deleteParticipant(String id) {
		String where = Participant.DB_SHARE_ID + "=?";
		String[] whereArgs = new String[] { id };
		delete("VZParticipants", where, whereArgs);
	}	

	@Override
	public void deleteParticipants(ArrayList<? extends VZListItem> list) throws SQLiteException {
		if (list != null && !list.isEmpty()) {
			String shuid = "";
			for (int i = 0; i < list.size(); i++) {
				VZListItem vZListItem = list.get(i);
				if (vZListItem instanceof LinkShare) {
					shuid = ((LinkShare) vZListItem).getShare_id();
				} else if (vZListItem instanceof VZFile) {
					VZFile collabInitiator = (VZFile) vZListItem;
					if (collabInitiator.getWorkspace() != null && !VZStringUtils.isNullOrEmpty(collabInitiator.getWorkspace().getWorkspaceId())) {
						shuid = collabInitiator.getWorkspace().getWorkspaceId();
					} else {
						break;
					}
				} else {
					shuid = "";
				}
				deleteParticipant(shuid);
			}
		}
	}

	@Override
	public void deleteVZFile(VZFile rootFile, VZFileDeleteFlags deleteFlag) throws SQLiteException {
		if (deleteFlag == null) {
			deleteFlag = new VZFileDeleteFlags();
		}
		ArrayList<VZFile> totalFiles = new ArrayList<VZFile>();
		if (rootFile.isDir()) {
			if (deleteFlag.deleteAllChildren()) {
				// Passing the HIDDEN ordinal keeps getAllFiles from adding a hidden-status filter,
				// so hidden descendants are collected too.
				totalFiles = getAllChildren(rootFile, VZFile.FileVisibilityStatusType.HIDDEN.ordinal());
			}
		}
		// The root is appended after its descendants, so children are handled before the folder
		// itself.
		totalFiles.add(rootFile);
		for (VZFile vZFile : totalFiles) {
			boolean superDelete = true;
			if (deleteFlag.deleteCollaboration()) {
				deleteCollaboration(vZFile);
			}
			if (deleteFlag.deleteLinkShare()) {
				deleteAllLinkShares(vZFile);
			}
			// The decrypted copy on disk is removed for every entry regardless of the flags.
			String filePath = VZSecurityConfig.getDecryptedFilePath(getContext(),vZFile);
			VZFileUtils.deleteFolderRecursively(filePath);

			// Rows are removed only when cached deletion is requested and the entry is not
			// offline, or it is offline and offline deletion is also requested. An offline file
			// with deleteOfflineFile false keeps its row and falls through to the status update
			// below.
			if (deleteFlag.deleteCachedFile() && (!vZFile.isOffline() || (vZFile.isOffline() && deleteFlag.deleteOfflineFile()))) { 
				try {
					// A failure while removing stored versions is printed and the row deletion
					// still goes ahead.
					VZUtilities.deleteAllVersions(vZFile);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cached file deleted, remove file entry from database.
				String where = VZFile.DB_ID_TAG + "=?";
				String[] whereArgs = new String[] { vZFile.getFile_id() };
				delete("VZFile", where, whereArgs);
				where = VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID + "=?";
				whereArgs = new String[] { vZFile.getFile_id() };
				delete("VZFileVersions", where, whereArgs);
				// Clearing superDelete skips the status update, since the row it would touch has
				// just been deleted.
				superDelete = false;
			}
			// Entry was kept, so only mark it as deleted.
			if (superDelete) {
				// A soft delete: getAllFiles and getRecentFiles skip rows with the DELETED status,
				// while getTrashed returns them.
				vZFile.setDelete_status(VZFile.ST_TYPE.DELETED.ordinal());
				ContentValues cv = vZFile.toContentValues();
				String where = VZFile.DB_ID_TAG + "=?";
				String[] whereArgs = new String[] { vZFile.getFile_id() };
				update("VZFile", cv, where, whereArgs);
			}
		}
	}


	@Override
	public User getAccountDetails() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// ROWID ascending with LIMIT 1 picks the earliest inserted user row, which the rest of
		// this class treats as the signed-in account.
		String query = "SELECT *" + " FROM " + "VZUser" + " ORDER BY ROWID ASC" + " LIMIT 1";
		User user = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(query, null);
			// The read pattern used throughout: moveToFirst, then a do-while whose body checks
			// getCount. On an empty cursor the body does nothing and moveToNext returns false, so
			// the loop ends; user stays null for an empty table or a failed query.
			cursor.moveToFirst();
	        do {
				if (cursor.getCount() > 0) {
					user = new User();
	                user.fromCursor(cursor);
	                break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	@Override
	public ArrayList<VZFile> getAllChildren(VZFile rootFile, int status_type) throws SQLiteException {
		ArrayList<VZFile> totalChildren = new ArrayList<VZFile>();
		if (rootFile.isDir()) {
			LinkedBlockingQueue<VZFile> queue = new LinkedBlockingQueue<VZFile>();
			totalChildren = getAllFiles(rootFile, null, status_type);
			queue.addAll(totalChildren);
			VZFile tmp = null;
			while (queue.size() > 0) {
				tmp = queue.poll();
				if (tmp.isDir()) {
					ArrayList<VZFile> children = getAllFiles(tmp, null, status_type);
					totalChildren.addAll(children);
					queue.addAll(children);
				}
			}
		}

		StringBuilder builder = new StringBuilder();
		for (VZFile vZFile : totalChildren) {
			builder.append(vZFile.getAliasName() + ", ");
		}
		return totalChildren;
	}

	@Override
	public ArrayList<VZFile> getAllFiles(VZFile vZFile, String ownerId, int status_type) {
		StringBuilder sb = new StringBuilder();
		String query;
		if (vZFile.isRootDir()) {// If the requested root was My Data.
			query = "SELECT *" + " FROM " + "VZFile" + " WHERE ";
			sb.append(query);
			if (!VZStringUtils.isNullOrEmpty(ownerId)) {
				// The owner id is escaped and quoted with DatabaseUtils.sqlEscapeString because it
				// is concatenated into the SQL instead of being bound.
				sb.append(VZFile.DB_OWNER_TAG + "=" + DatabaseUtils.sqlEscapeString(ownerId) + " AND ");
			}
			// Booleans are stored as the text 'true' or 'false', so the clause reads like
			// my_data_root='true' AND followed by the delete-status test.
			sb.append(VZFile.DB_IS_MY_DATA_ROOT_TAG + "='" + true + "' AND ");
			// If the requested root was my data, then display only Non-Hidden
			if (status_type == VZFile.FileVisibilityStatusType.VISIBLE.ordinal()) {
				sb.append(VZFile.DB_HIDDEN_STATUS_TAG + "='" + status_type + "' AND ");
			}
			sb.append(VZFile.DB_DELETE_STATUS_TAG + "!='" + VZFile.ST_TYPE.DELETED.ordinal() + "'");
			query = sb.toString();
			return queryVZFiles(query, null);
		} else {
			String parentFileId = vZFile.getFile_id();
			// Both placeholders receive the same id: the parent path must equal it and the row id
			// must differ from it, so a folder stored as its own parent is not listed as its own
			// child.
			String[] selectionArgs = new String[]{parentFileId, parentFileId};
			query = "SELECT *" + " FROM " + "VZFile" + " WHERE ";
			sb.append(query);
			if (!VZStringUtils.isNullOrEmpty(ownerId)) {
				sb.append(VZFile.DB_OWNER_TAG + "=" + DatabaseUtils.sqlEscapeString(ownerId) + " AND ");
			}
			sb.append(VZFile.DB_PARENT_PATH_TAG + "=? and " + VZFile.DB_ID_TAG + "!=? AND ");
			// Hidden files are left out only when visible files are requested.
			if (status_type == VZFile.FileVisibilityStatusType.VISIBLE.ordinal()) {
				sb.append(VZFile.DB_HIDDEN_STATUS_TAG + "='" + status_type + "' AND ");
			}
			sb.append(VZFile.DB_DELETE_STATUS_TAG + "!='" + VZFile.ST_TYPE.DELETED.ordinal() + "'");
			query = sb.toString();
			return queryVZFiles(query, selectionArgs);
		}
	}

	@Override
	public ArrayList<LinkShare> getAllLinkShares() throws SQLiteException {
		ArrayList<LinkShare> lsList = new ArrayList<LinkShare>();
		// Type is compared with an enum ordinal inlined into the SQL; both queries sort newest
		// first by creation timestamp.
		String whereClause = " WHERE " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.TYPE.name() + "=" + LinkShare.LinkSharedType.SHARED_WITH_ME.ordinal();
		String orderBy = " ORDER BY " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.CREATION_TIMESTAMP.name() + " DESC";
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZLinkShares" ;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Append shared with me linkshares
		sb.append(query + whereClause + orderBy);
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			// Shared-with-me shares are read first and shared-by-me shares are appended after them
			// in the same transaction, so the returned list holds two newest-first runs, not one
			// merged ordering.
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					LinkShare linkShare = new LinkShare();
					linkShare.fromCursor(cursor);
					lsList.add(linkShare);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			sb = new StringBuilder();
			whereClause = " WHERE " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.TYPE.name() + "=" + LinkShare.LinkSharedType.SHARED_BY_ME.ordinal();
			// append shared by me linkshares
			sb.append(query + whereClause + orderBy);
			// The first cursor is closed before the variable is reused; the finally block closes
			// only whichever cursor it holds at that point.
			cursor.close();
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					LinkShare linkShare = new LinkShare();
					linkShare.fromCursor(cursor);
					lsList.add(linkShare);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Participants are loaded after this database session is closed, each through its own open
		// and close in getParticipantList.
		for (LinkShare linkShare : lsList) {
			linkShare.setParticipants(getParticipantList(linkShare));
		}
		return lsList;
	}

	@Override
	public VZNotificationList getAllNotifications() throws SQLiteException {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String query = "SELECT *" + " FROM " + "VZNotifications";
		VZNotificationList notificationS = new VZNotificationList();
		String orderBy = " ORDER BY " + VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.CREATION_TIMESTAMP.name() + " ASC";
		StringBuilder sb = new StringBuilder();
		sb.append(query + orderBy);
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZNotification vZNotification = new VZNotification();
					vZNotification.fromCursor(cursor);
					notificationS.add(vZNotification);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return notificationS;
	}

	@Override
	public Cursor getAllNotificationsCursor() throws SQLiteException {
		String query = "SELECT *" + " FROM " + "VZNotifications";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cursor;
	}

	@Override
	public VersionList getAllVersions(VZFile vZFile) {
		StringBuilder sb = new StringBuilder();
		String fileId = vZFile.getFile_id();
		String[] selectionArgs = new String[] { fileId };
		String where = VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID + "=?";
		String query = "SELECT *" + " FROM " + "VZFileVersions" + " WHERE ";
		sb.append(query);
		sb.append(where);
		VersionList versions = new VersionList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZFileVersion version = new VZFileVersion();
					version.fromCursor(cursor);
					versions.add(version);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versions;
	}

	@Override
	public Workspace getCollaboration(VZFile vFile) throws SQLiteException {
		String where = Workspace.DB_FILE_ID + "=? ";
		String[] selectionArgs = new String[] { vFile.getFile_id() };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Workspace tmpWorkspace = new Workspace();
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZWorkspaces", null, where, selectionArgs, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						tmpWorkspace.fromCursor(cursor);
					} else {
						// An empty cursor turns the result into null; the loop ends straight after
						// because moveToNext returns false.
						tmpWorkspace = null;
					}
				} while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (tmpWorkspace != null) {
			// Participants are fetched after the database session is closed, using the workspace
			// id just read.
			tmpWorkspace.setParticipants(getParticipantList(tmpWorkspace));
		}
		return tmpWorkspace;
	}

	@Override
	public ArrayList<VZFile> getCollaborations(VZFile vZFile, int status_type) throws SQLiteException {
		ArrayList<VZFile> files = new ArrayList<VZFile>();
		// The account is loaded up front because the non-root branch compares the workspace
		// initiator against the account's user id.
		User account = getAccountDetails();
		String query = null;
		if (vZFile.isRootDir())// If the requested root was Shared for
		// Collaboration, then display all files.
		{
			query = "SELECT *" + " FROM " + "VZWorkspaces";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = VZDatabaseHelper.getInstance().openDataBase();
				db.beginTransaction();
				cursor = db.rawQuery(query, null);
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						Workspace workspace = new Workspace();
						workspace.fromCursor(cursor);
						VZParticipantList participantList = getParticipantList(workspace);
						workspace.setParticipants(participantList);
						String fileId = workspace.getWorkspaceFileId();
						VZFile tmpFile = getVZFile(fileId);
						tmpFile.setWorkspace(workspace);
						// A status_type of 0 skips hidden files; continue inside this do-while
						// jumps to the moveToNext test, so the loop carries on with the next
						// workspace row.
						if (status_type == 0) {
							if (tmpFile.isFileHidden()) {
								continue;
							} else {
								files.add(tmpFile);
							}
						} else {
							files.add(tmpFile);
						}
					} else {
						break;
					}
				} while (cursor.moveToNext());
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					VZDatabaseHelper.getInstance().closeDatabase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {

			files = getAllFiles(vZFile, null, status_type);
			// A top level folder has its own Workspace attached. Add this
			// Workspace to each file as "Parent Workspace." This is needed to
			// check permissions when do any actions like rename, create folder
			// etc.
			if (vZFile.getParentWorkspace() != null) {
				for (VZFile childFile : files) {
					childFile.setParentWorkspace(vZFile.getParentWorkspace());
				}
			}
			// Without a parent workspace, check if the requested root is
			// collaborated and was initiated by another user. In that case
			// create a new Workspace with id and sharepath and save it as
			// parent Workspace for each file.
			else if (vZFile.isCollaborated() && vZFile.getWorkspace() != null) {
				// An empty or missing initiator id leaves the children without a parent workspace;
				// each child otherwise gets its own new Workspace carrying just the id and share
				// path.
				String initiatorID = vZFile.getWorkspace().getWorkspaceInitiator();
				if (!VZStringUtils.isNullOrEmpty(initiatorID) && !initiatorID.equals(account.getUserId())) {
					for (VZFile childFile : files) {
						Workspace workspace = new Workspace();
						workspace.setWorkspaceId(vZFile.getWorkspace().getWorkspaceId());
						workspace.setSharePath(vZFile.getWorkspace().getSharePath());
						childFile.setParentWorkspace(workspace);
					}
				}
			}
		}
		return files;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public ArrayList<LinkSharedFile> getFilesForLinkShare(LinkShare linkShare) throws SQLiteException {
		ArrayList<LinkSharedFile> files = new ArrayList<LinkSharedFile>();
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZLinkShares";
		String where = " WHERE " + LinkShare.DB_SHARE_ID + "=?" + " AND " + LinkShare.DB_LINK_SHARE_TYPE + "=?";
		sb.append(query + where);
		String[] selectionArgs = new String[] { linkShare.getShare_id(), String.valueOf(linkShare.getLinkSharedType().ordinal())};
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					LinkShare tmpLinkShare = new LinkShare();
					tmpLinkShare.fromCursor(cursor);
					files = tmpLinkShare.getFiles();
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return files;
	}
	
	/**
	 * type is the LinkSharedType ordinal stored in the row. Returns null when no row matches;
	 * insertOrUpdateLinkShares uses this to decide whether an old row has to be removed first.
	 */
	public LinkShare getLinkShare(String shareId, int type) throws SQLiteException {
		StringBuilder builder = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZLinkShares";
		String selection = " WHERE " + LinkShare.DB_SHARE_ID + "=?" + " AND " + LinkShare.DB_LINK_SHARE_TYPE + "=?";
		builder.append(query + selection);
		String[] selectionArgs = new String[] {shareId, String.valueOf(type)};
		SQLiteDatabase db = null;
		Cursor cursor = null;
		LinkShare linkShare = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(builder.toString(), selectionArgs);
			cursor.moveToFirst();
        	do {
				if (cursor.getCount() > 0) {
					linkShare = new LinkShare();
					linkShare.fromCursor(cursor);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return linkShare;
	}

	@Override
	public ArrayList<LinkShare> getLinkSharesForFile(VZFile vZFile) throws SQLiteException {
		ArrayList<LinkShare> links = new ArrayList<LinkShare>();
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZLinkShares";
		String whereClause = " WHERE " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_ID.name() + "=?" + " AND ";
		if (vZFile.isDir()) {
			whereClause += VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FOLDERS.name() + " LIKE ?";
		} else {
			whereClause += VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FILES.name() + " LIKE ?";
		}
		String orderBy = " ORDER BY " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.CREATION_TIMESTAMP.name() + " DESC";
		sb.append(query + whereClause + orderBy);
		String[] selectionArgs = new String[] { vZFile.getDeviceInfo().getId(), "%" + vZFile.getCompletePathWithAliasName() + "%" };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					LinkShare link = new LinkShare();
					link.fromCursor(cursor);
					// Participants are loaded per row while this cursor is still open, each
					// through its own open and close of the helper.
					link.setParticipants(getParticipantList(link));
					links.add(link);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return links;
	}

	@Override
	// Get the Notification count based on provided status.
	public int getNotificationCount(int status) throws SQLiteException {
		int noticesCount = 0;
		String query = "SELECT *" + " FROM " + "VZNotifications";
		StringBuilder sb = new StringBuilder();
		sb.append(query);
		if (status != VZNotification.STATUS.UNKNOWN.ordinal()) {
			sb.append(" WHERE ");
			sb.append(VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.STATUS.name() + "='" + status + "'");
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					noticesCount = cursor.getCount();
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return noticesCount;
	}

	@Override
	public VZNotification getNotificationFromId(String notificationId) throws SQLiteException {
		VZNotification notice = new VZNotification();
		String where = VZNotification.DB_NOTIFICATION_ID + "=? ";
		String[] selectionArgs = new String[] { notificationId };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZNotifications", null, where, selectionArgs, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						notice.fromCursor(cursor);
					} else {
						notice = null;
					}
				} while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return notice;
	}

	@Override
	public VZNotificationList getNotificationsFromTimestamp(long timeMillis) throws SQLiteException {
		VZNotificationList notificationS = new VZNotificationList();
		String where = VZNotification.DB_CREATION_TIMESTAMP + ">=? ";
		String[] selectionArgs = new String[] { String.valueOf(timeMillis) };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZNotifications", null, where, selectionArgs, null, null, null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZNotification notification = new VZNotification();
					notification.fromCursor(cursor);
					notificationS.add(notification);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return notificationS;
	}

	@Override
	public ArrayList<VZFile> getOfflineData(VZFile rootFile) {
		String query = "SELECT *" + " FROM " + "VZFile" + " WHERE " + VZFile.DB_IS_OFFLINE_TAG + "='true' ";
		return queryVZFiles(query, null);
	}

	@Override
	public VZParticipantList getParticipantList(VZListItem vZListItem) throws SQLiteException {
		VZParticipantList list = new VZParticipantList();
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZParticipants";
		String whereClause = " WHERE " + Participant.DB_SHARE_ID + "=?" + " AND " + Participant.DB_SHARE_TYPE + "=?";
		sb.append(query + whereClause);
		String[] selectionArgs = null;
		String vZListItemID = "";
		int type = VZFile.SHARED_TYPE.VZ_NONE.ordinal();
		if (vZListItem instanceof LinkShare) {
			LinkShare linkShare = (LinkShare) vZListItem;
			vZListItemID = linkShare.getShare_id();
			if (linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) {
				type = VZFile.SHARED_TYPE.VZ_LINK_SHARE_SHARED_WITH_ME.ordinal();
			} else {
				type = VZFile.SHARED_TYPE.VZ_LINK_SHARE_SHARED_BY_ME.ordinal();
			}
		} else if (vZListItem instanceof Workspace) {
			Workspace workspace = (Workspace) vZListItem;
			vZListItemID = workspace.getWorkspaceId();
			type = VZFile.SHARED_TYPE.VZ_WORKSPACE.ordinal();
		}
		selectionArgs = new String[] { vZListItemID, String.valueOf(type) };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					Participant participant = new Participant();
					participant.fromCursor(cursor);
					list.add(participant);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	@Override
	public VaultProfile getPolicies() {
		String query = "SELECT *" + " FROM " + "VZPolicies";
		VaultProfile vaultProfile = new VaultProfile();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			vaultProfile.fromCursor(cursor);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vaultProfile;
	}

	@Override
	public ArrayList<VZFile> getRecentFiles(int status_type) {
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZFile" + " WHERE ";
		sb.append(query);
		// Get recent Files Only
		sb.append(VZFile.DB_IS_DIR_TAG + "='" + false + "' AND ");
		// If the requested root was My Data then display only Non-Hidden files
		if (status_type == 0) {
			sb.append(VZFile.DB_HIDDEN_STATUS_TAG + "='" + status_type + "' AND ");
		}
		sb.append(VZFile.DB_DELETE_STATUS_TAG + "!='" + VZFile.ST_TYPE.DELETED.ordinal() + "' ");
		sb.append(" ORDER BY " + VZFile.DB_GEN_NO_TAG + " DESC");
		query = sb.toString();
		return queryVZFiles(query, null);
	}

	@Override
	public ServerSupportedLocales getServerSupportedLocales() {
		String query = "SELECT *" + " FROM " + "VZServerSupportedLocales";
		ServerSupportedLocales serverSupportedLocales = new ServerSupportedLocales();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			serverSupportedLocales.fromCursor(cursor);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverSupportedLocales;
	}
	@Override
	public long getTimestamp(String timstampKey) throws SQLiteException {
		long timestamp = -1;
		String where = VZTimestamp.DB_TIMESTAMP_KEY_TAG + "=?";
		String[] selectionArgs = new String[] { timstampKey };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZTimestamps", null, where, selectionArgs, null, null, null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					// Only the first matching row is read; both branches break, so the loop never
					// advances.
					timestamp = cursor.getLong(cursor.getColumnIndex(VZTimestamp.DB_TIMESTAMP_VALUE_TAG));
					break;
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d(VZConfig.APP_TAG, timstampKey + " ===> " + timestamp);
		return timestamp;
	}

	@Override
	public VersionList getTopNVersions(VZFile vZFile, int noOfRecords) {
		StringBuilder sb = new StringBuilder();
		String fileId = vZFile.getFile_id();
		String[] selectionArgs = new String[] { fileId };
		String where = VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID + "=? LIMIT " + noOfRecords;
		String query = "SELECT *" + " FROM " + "VZFileVersions" + " WHERE ";
		sb.append(query);
		sb.append(where);
		VersionList versions = new VersionList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZFileVersion version = new VZFileVersion();
					version.fromCursor(cursor);
					versions.add(version);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versions;
	}

	@Override
	public ArrayList<VZFile> getTrashed(VZFile vZFile) {
		StringBuilder sb = new StringBuilder();
		String query;
		if (vZFile.isRootDir())// If the requested root was My Data.
		{
			query = "SELECT *" + " FROM " + "VZFile" + " WHERE ";
			sb.append(query);
			String whereClause = VZFile.DB_IS_TRASH_ROOT_TAG + "='" + true + "'";
			String deleteStatusConstraint = VZFile.DB_DELETE_STATUS_TAG + "!='" + VZFile.ST_TYPE.NOT_DELETED.ordinal() + "'";
			sb.append(whereClause + " AND " + deleteStatusConstraint);
			query = sb.toString();
			return queryVZFiles(query, null);
		} else {
			String parentFileId = vZFile.getFile_id();
			String[] selectionArgs = new String[] { parentFileId, parentFileId };
			query = "SELECT *" + " FROM " + "VZFile" + " WHERE ";
			sb.append(query);

			String whereClause = VZFile.DB_PARENT_PATH_TAG + "=? AND " + VZFile.DB_ID_TAG + "!=?";
			String deleteStatusConstraint = VZFile.DB_DELETE_STATUS_TAG + "!='" + VZFile.ST_TYPE.NOT_DELETED.ordinal() + "'";
			sb.append(whereClause + " AND " + deleteStatusConstraint);
			query = sb.toString();
			return queryVZFiles(query, selectionArgs);
		}
	}

	@Override
	public VZNotificationList getUnreadNotifications() throws SQLiteException {
		VZNotificationList notices = new VZNotificationList();
		String where = VZNotification.DB_NOTIFICATION_STATUS + "=?";
		String[] selectionArgs = new String[] { String.valueOf(VZNotification.STATUS.PENDING.ordinal()) };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZNotifications", null, where, selectionArgs, null, null, null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZNotification vZNotification = new VZNotification();
					vZNotification.fromCursor(cursor);
					notices.add(vZNotification);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return notices;
	}

	@Override
	public ArrayList<User> getUsers() {
	String query = "SELECT *" + " FROM " + "VZUser";
	SQLiteDatabase db = null;
	Cursor cursor = null;
	ArrayList<User> userList = new ArrayList<User>();
	try {
		db = VZDatabaseHelper.getInstance().openDataBase();
        db.beginTransaction();
        cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        do {
			if (cursor.getCount() > 0) {
				User user = new User();
				user.fromCursor(cursor);
				userList.add(user);
			} else {
				break;
			}
		} while (cursor.moveToNext());
        db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
    	try {
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			VZDatabaseHelper.getInstance().closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	return userList;
	}

	@Override
	public VZFile getVZFile(String fileId) {
		String where = VZFile.DB_ID_TAG + "=? ";
		String[] selectionArgs = new String[] { fileId };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		VZFile file = new VZFile();
		try {
		    db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZFile", null, where, selectionArgs, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						file.fromCursor(cursor);
					} else {
						file = null;
					}
				} while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	@Override
	public Workspace getVZFileCollaborations(VZFile vZFile) throws SQLiteException {
		StringBuilder sb = new StringBuilder();
		String fileId = vZFile.getFile_id();
		String[] collaborationWhereArgs = new String[] { fileId };
		String collaborationWhere = VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name() + "=?";
		String query = "SELECT *" + " FROM " + "VZWorkspaces" + " WHERE ";
		sb.append(query);
		sb.append(collaborationWhere);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Workspace collaboration = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), collaborationWhereArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					collaboration = new Workspace();
					collaboration.fromCursor(cursor);
					collaboration.setParticipants(getParticipantList(collaboration));
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return collaboration;
	}

	@Override
	public VZFile getVZFileForLocalFile(String localPath) throws SQLiteException {
		String where = VZFile.DB_LOCAL_PATH_TAG + "=? ";
		String[] selectionArgs = new String[] { localPath };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		VZFile file = new VZFile();
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.query("VZFile", null, where, selectionArgs, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						file.fromCursor(cursor);
					} else {
						file = null;
					}
				} while (cursor.moveToNext());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	@Override
	public VZSettings getVZSettings() {
		String query = "SELECT *" + " FROM " + "VZSettings";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		VZSettings vZSettings = null;
		ServerSupportedLocales serverSupportedLocales = getServerSupportedLocales();
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(query, null);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					vZSettings = new VZSettings();
					vZSettings.fromCursor(cursor);
					vZSettings.setServerSupportedLocales(serverSupportedLocales);
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return vZSettings;
	}
	@Override
	public int getVersion() {
		int dbVersion = VZDatabaseConfig.dbVersion;
		try {
			dbVersion = VZDatabaseHelper.getInstance().openDataBase().getVersion();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dbVersion;
	}

	/**
	 * Insert wrapper with the same transaction handling as delete. A failed insert is not reported
	 * to the caller.
	 */
	public void insert(String table, ContentValues cv) {
		SQLiteDatabase db = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			db.insert(table, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes the workspace row, then each participant as it is; the participants' share id is not
	 * set here, so they must already carry it for getParticipantList to find them. A null
	 * participant list throws.
	 */
	public void insertCollaboration(Workspace collaboration) throws SQLiteException {
		insert("VZWorkspaces", collaboration.toContentValues());
		VZParticipantList vZParticipantList = collaboration.getParticipants();
		for (Participant participant : vZParticipantList) {
			insert("VZParticipants", participant.toContentValues());
		}
	}

	/**
	 * Same as insertCollaboration for a link share; participants are written as they are.
	 */
	public void insertLinkShare(LinkShare linkShare) throws SQLiteException {
		insert("VZLinkShares", linkShare.toContentValues());
		for (Participant participant : linkShare.getParticipants()) {
			insert("VZParticipants", participant.toContentValues());
		}
	}

	@Override
	public void insertOrUpdateCollaboration(VZFile vZFile) throws SQLiteException {

		String where = null;
		String[] whereArgs = null;
		Workspace collaboration;

		collaboration = vZFile.getWorkspace();
		deleteCollaboration(vZFile);
		if (collaboration != null && !VZStringUtils.isNullOrEmpty(collaboration.getWorkspaceId())) {
			insertCollaboration(collaboration);
        } else if (vZFile.isCollaborated() || vZFile.isCollaborationRoot()) {
			vZFile.setWorkspace(null);
			vZFile.setIsCollaborated(false);
			vZFile.setCollaborationRoot(false);
			where = VZFile.DB_ID_TAG + "=?";
			whereArgs = new String[] { vZFile.getFile_id() };
			// update is called directly rather than updateVZFile, because updateVZFile calls back
			// into this method.
			update("VZFile", vZFile.toContentValues(), where, whereArgs);
        }
	}

	@Override
	public void insertOrUpdateLinkShares(VZFile vZFile) {
		ArrayList<LinkShare> linkShares = vZFile.getLinkShareList();
		if (linkShares == null) {
			updateLinkSharesForFile(vZFile);
		} else {
			for (LinkShare linkShare : linkShares) {
				String shareId = linkShare.getShare_id();
				int linkShareType = linkShare.getLinkSharedType().ordinal();
				LinkShare tmp = getLinkShare(shareId, linkShareType);
				if (tmp != null)
				{
					deleteLinkShare(tmp);
				}
				insertLinkShare(linkShare);
			}
		}
	}

	@Override
	public void insertVZFile(VZFile vZFile) {
		insert("VZFile", vZFile.toContentValues());
		insertOrUpdateCollaboration(vZFile);
		insertOrUpdateLinkShares(vZFile);
	}

	/**
	 * algorithm is one of the SQLiteDatabase CONFLICT_ constants, passed straight to
	 * insertWithOnConflict.
	 */
	public void insertWithOnConflict(String table, ContentValues cv, int algorithm) {
		SQLiteDatabase db = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			db.insertWithOnConflict(table, null, cv, algorithm);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean markNotificationsAsRead() throws SQLiteException {
		StringBuilder sb = new StringBuilder();
		String query = "UPDATE " + "VZNotifications";
		String setClause = " SET " + VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.STATUS.name() + "='" + VZNotification.STATUS.READ.ordinal() + "'";
		String whereClause = " WHERE " + VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.STATUS.name() + "='" + VZNotification.STATUS.PENDING.ordinal() + "'";
		sb.append(query + setClause + whereClause);
		SQLiteDatabase db = null;
		int resultCtr = 0;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			if (db.compileStatement(sb.toString()).executeUpdateDelete() > 0) {
				resultCtr = 1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultCtr == 1;
	}
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
	@Override
	public void udpateUsers(ArrayList<User> users) {
		ArrayList<User> allUserList = getUsers();
		String accountId = getAccountDetails().getUserId();
		String userId = "";
		for (int index = 0; index < users.size(); index++) {
			userId = users.get(index).getUserId();
			if (!accountId.equals(userId)) {
				User userFromDb = takeUserById(userId, allUserList);
				if (userFromDb != null) {
					update("VZUser", users.get(index).toContentValues(), User.DB_USER_ID_TAG + "=?", new String[] { userFromDb.getUserId() });
				} else {
					insert("VZUser", users.get(index).toContentValues());
				}
			} else {
				// The account's own entry is never rewritten here, but it must be taken out of the
				// snapshot; if the incoming list lacks the account id, the account row stays in
				// the snapshot and is deleted below.
				takeUserById(accountId, allUserList);
			}
		}
		for (User staleUser : allUserList) {
			String where = User.DB_USER_ID_TAG + "=?";
			String[] whereArgs = new String[] { staleUser.getUserId() };
			delete("VZUser", where, whereArgs);
		}
	}
	/**
	 * Update wrapper; a null where updates every row in the table, which the flag resets in the
	 * sync methods rely on.
	 */
	public void update(String table, ContentValues cv, String where, String[] selectionArgs) {
		SQLiteDatabase db = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			db.update(table, cv, where, selectionArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void updateAliasName(VZFile vZFile, String newName) throws SQLiteException {
		ContentValues cv = new ContentValues();
		cv.put(VZFile.DB_ALIAS_NAME_TAG, newName);
		String where = VZFile.DB_ID_TAG + "=?";
		String[] whereArgs = new String[] { vZFile.getFile_id() };
		update("VZFile", cv, where, whereArgs);
	}
	@Override
	public void updateAllFiles(VZFile rootFile, ArrayList<VZFile> newRecords) {
		// Now get the files that are there on database.

		int hiddenStatus = VZFile.FileVisibilityStatusType.HIDDEN.ordinal();
		// Snapshot of the folder's current children, hidden ones included and rows marked DELETED
		// excluded; whatever is still in it after the loop is treated as gone from the server.
		ArrayList<VZFile> filesFromDb = getAllFiles(rootFile, null, hiddenStatus);

		// First reset of the my_Data Property of the files from database.
		if (rootFile.isRootDir()) {
			// For the root, the my-data-root flag is cleared on every row in the table before the
			// incoming records set it again, so files no longer at the top level lose the flag.
			ContentValues cv = new ContentValues();
			cv.put(VZFile.DB_IS_MY_DATA_ROOT_TAG, "false");
			update("VZFile", cv, null, null);
		}
		// Get the file from database with this name and update its properties.
		String tmpId = null;

		for (VZFile vZFile : newRecords) {
			if (rootFile.isRootDir()) {
				vZFile.setMyDataRoot(true);
			} else {
				vZFile.setMyDataRoot(false);
				// Non-root records take their device info from the parent folder passed in.
				vZFile.setDeviceInfo(rootFile.getDeviceInfo());
			}
			tmpId = vZFile.getFile_id();
			// Do not overwrite the local path with empty name if the local path
			// already exists on database.

			// First check for the file on database. If the file is there get
			// the local path and update it.
			VZFile dbFile = takeVZFileById(vZFile.getFile_id(), filesFromDb);
			if (dbFile == null) {
				// A file not among this folder's stored children may still be stored elsewhere,
				// for example under another parent; it is found by id but is not in the snapshot,
				// so it is never deleted below.
				dbFile = getVZFile(tmpId);
			}
			if (dbFile != null) {
				try {
					// The stored local path is kept only if that file still exists on disk;
					// otherwise the incoming path is written.
					if (!VZStringUtils.isNullOrEmpty(dbFile.getLocal_path()) && (new File(dbFile.getLocal_path()).exists())) {
						vZFile.setLocal_path(dbFile.getLocal_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Local-only fields are copied from the stored row, and each timestamp keeps the
				// larger value: incoming modified time 100 against stored 150 keeps 150.
				vZFile.setOffline(dbFile.isOffline());
				vZFile.setDir(dbFile.isDir());
				if (vZFile.getLast_modified_time() < dbFile.getLast_modified_time()) {
					vZFile.setLast_modified_time(dbFile.getLast_modified_time());
				}
				// Only directories keep a partially deleted status.
				if (dbFile.isDir()) {
					if (dbFile.getDelete_status() == VZFile.ST_TYPE.PARTIALLY_DELETED.ordinal()) {
						vZFile.setDelete_status(dbFile.getDelete_status());
					}
				}

				// Share status, collaboration root, trash root and cached file name come from the
				// stored row rather than from the server record.
				vZFile.setShareStatus(dbFile.getShareStatus());
				vZFile.setCollaborationRoot(dbFile.isCollaborationRoot());
				vZFile.setTrashRoot(dbFile.isTrashRoot());
				vZFile.setCached_filename(dbFile.getCached_filename());
				if (vZFile.getLast_sync_time() < dbFile.getLast_sync_time()) {
					vZFile.setLast_sync_time(dbFile.getLast_sync_time());
				}
				if (vZFile.getLast_downloaded_at() < dbFile.getLast_downloaded_at()) {
					vZFile.setLast_downloaded_at(dbFile.getLast_downloaded_at());
				}
				updateVZFile(vZFile);
			} else {
				insertVZFile(vZFile);
			}
		}
		// Now remove all the files which are there in filesFromDb but not in
		// the new records.
		if (filesFromDb != null) {
			// A null flag makes deleteVZFile use a default VZFileDeleteFlags for each leftover
			// file.
			VZFileDeleteFlags deleteFlag = null;
			for (VZFile vZFile : filesFromDb) {
				deleteVZFile(vZFile, deleteFlag);
			}
		}
	}
	@Override
	public void updateAllLinkShares(ArrayList<LinkShare> linkShares) throws SQLiteException {
		String whereClause = null;
		String[] whereArgs = null;
		delete("VZLinkShares", whereClause, whereArgs);
		deleteParticipants(linkShares);
		for (LinkShare linkShare : linkShares) {
			insertLinkShare(linkShare);
		}
	}
	@Override
	public void updateCollaborations(VZFile rootFile, ArrayList<VZFile> newCollaborations) throws SQLiteException {
		String[] whereArgs = null;
		if (rootFile != null) {
			// The HIDDEN ordinal is not 0, so getCollaborations includes hidden files in the
			// snapshot.
			ArrayList<VZFile> whereFiles = getCollaborations(rootFile, VZFile.FileVisibilityStatusType.HIDDEN.ordinal());
			if (rootFile.isRootDir()) {
				ContentValues cv = new ContentValues();
				cv.put(VZFile.DB_IS_COLLAB_ROOT_TAG, "false");
				update("VZFile", cv, null, whereArgs);
			}

			for (VZFile tmpFile : newCollaborations) {
				VZFile localFile = takeVZFileById(tmpFile.getFile_id(), whereFiles);
				if (localFile == null) {
					localFile = getVZFile(tmpFile.getFile_id());
				}
				if (localFile != null) {
					// Do not overwrite the local path with empty name if
					// the local path already exists on database.
					try {
						if (!VZStringUtils.isNullOrEmpty(localFile.getLocal_path())
								&& (new File(localFile.getLocal_path()).exists())) {
							tmpFile.setLocal_path(localFile.getLocal_path());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					tmpFile.setOffline(localFile.isOffline());
					tmpFile.setDir(localFile.isDir());
					// The my-data-root and trash-root flags are kept from the stored row, since
					// the collaboration view does not own them.
					tmpFile.setMyDataRoot(localFile.isMyDataRoot());
					tmpFile.setTrashRoot(localFile.isTrashRoot());
					if (tmpFile.getLast_modified_time() < localFile.getLast_modified_time()) {
						tmpFile.setLast_modified_time(localFile.getLast_modified_time());
					}
					// Only directories keep a partially deleted status.
					if (localFile.isDir()) {
						if (localFile.getDelete_status() == VZFile.ST_TYPE.PARTIALLY_DELETED.ordinal()) {
							tmpFile.setDelete_status(localFile.getDelete_status());
						}
					}
					tmpFile.setShareStatus(localFile.getShareStatus());
					tmpFile.setCached_filename(localFile.getCached_filename());
					if (tmpFile.getLast_sync_time() < localFile.getLast_sync_time()) {
						tmpFile.setLast_sync_time(localFile.getLast_sync_time());
					}
					if (tmpFile.getLast_downloaded_at() < localFile.getLast_downloaded_at()) {
						tmpFile.setLast_downloaded_at(localFile.getLast_downloaded_at());
					}
					updateVZFile(tmpFile);
				} else {
					insertVZFile(tmpFile);
				}
			}
			// Now remove all the files which are there in whereFiles but
			// not in the new collaborations.
			if (whereFiles != null) {
				VZFileDeleteFlags deleteFlag = null;
				for (VZFile vZFile : whereFiles) {
					deleteVZFile(vZFile, deleteFlag);
				}
			}
		}
	}
	
	@Override
	public void updateHiddenStatus(VZFile vZFile) throws SQLiteException {
		ContentValues cv = new ContentValues();
		int hiddenStatus = vZFile.getHiddenStatus().ordinal();
		cv.put(VZFile.DB_HIDDEN_STATUS_TAG, hiddenStatus);
		String whereClause = VZFile.DB_ID_TAG + "=?";
		String[] whereArgs = new String[] { vZFile.getFile_id() };
		update("VZFile", cv, whereClause, whereArgs);
	}
	/**
	 * Rewrites the row matched by share id and type; participant rows are left as they are.
	 */
	public void updateLinkShare(LinkShare linkShare) {
		String whereClause = LinkShare.DB_SHARE_ID + "=? AND " + LinkShare.DB_LINK_SHARE_TYPE + "=?";
		String[] whereArgs = new String[] { linkShare.getShare_id(), String.valueOf(linkShare.getLinkSharedType().ordinal()) };
		update("VZLinkShares", linkShare.toContentValues(), whereClause, whereArgs);
	}
	@Override
	public void updateLinkSharesForFile(VZFile vZFile) throws SQLiteException {
		ArrayList<LinkShare> linkShares = getLinkSharesForFile(vZFile);
		if (linkShares != null) {
			if (!linkShares.isEmpty()) {
				for (LinkShare linkShare : linkShares) {
					LinkSharedFile file = new LinkSharedFile();
					file.setShare_id(linkShare.getShare_id());
					file.setPath(vZFile.getCompletePathWithAliasName());
					linkShare.removeLinkSharedFile(file);
					ArrayList<LinkSharedFile> tempFiles = linkShare.getFiles();
					if (tempFiles.isEmpty()) {
						deleteLinkShare(linkShare);
					}
					else {
						updateLinkShare(linkShare);
					}
				}
			}
		}
	}
	
	@Override
	public void updateLinkSharesWithAliasedName(VZFile vZFile, String newName) throws SQLiteException {

		ArrayList<LinkShare> linkShares = new ArrayList<LinkShare>();
		StringBuilder sb = new StringBuilder();
		String query = "SELECT *" + " FROM " + "VZLinkShares";
		String whereClause = " WHERE " + VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_ID.name() + "=?" + " AND ";
		if (vZFile.isDir()) {
			whereClause += VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FOLDERS.name() + " LIKE ?";
		} else {
			whereClause += VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FILES.name() + " LIKE ?";
		}
		sb.append(query + whereClause);
		String[] selectionArgs = new String[] { vZFile.getDeviceInfo().getId(), "%" + vZFile.getCompletePathWithAliasName() + "%" };
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
			db.beginTransaction();
			cursor = db.rawQuery(sb.toString(), selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					LinkShare link = new LinkShare();
					link.fromCursor(cursor);
					linkShares.add(link);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!linkShares.isEmpty()) {
			for (LinkShare tmpLink : linkShares) {
				tmpLink.replaceLinkSharedFileRecord(vZFile.getCompletePathWithAliasName(), newName);
				updateLinkShare(tmpLink);
			}
		}
	}
	/**
	 * A notification id that is already stored has its row overwritten. A new id is inserted; when
	 * the table holds exactly 100 notifications, the oldest notification is deleted first so the
	 * count stays at 100. Returns the pending notifications after the change.
	 */
	@Override
	public VZNotificationList updateNotification(VZNotification vZNotification) throws SQLiteException {
		VZNotification oldNotice = getNotificationFromId(vZNotification.getNotificationId());
		if (oldNotice != null) {
			ContentValues cv = vZNotification.toContentValues();
			String whereClause = VZNotification.DB_NOTIFICATION_ID + "=?";
			// The id bound to the WHERE clause comes from the content values built from the same
			// notification.
			String[] whereArgs = new String[] { cv.getAsString(VZNotification.DB_NOTIFICATION_ID) };
			update("VZNotifications", cv, whereClause, whereArgs);
		} else {
			int maxNoticeCount = VZDatabaseConfig.MAX_NOTIFICATION_COUNT;
			// The UNKNOWN status counts all notifications, whatever their state.
			int noticeCount = getNotificationCount(VZNotification.STATUS.UNKNOWN.ordinal());
			// Eviction runs only when the count equals the maximum exactly; a table already above
			// the maximum grows by one per new notification.
			if (noticeCount == maxNoticeCount) {
				Log.i(VZConfig.APP_TAG, "Reached max notification count of " + maxNoticeCount);
				String query = "SELECT *" + " FROM " + "VZNotifications";
				String orderBy = " ORDER BY " + VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.CREATION_TIMESTAMP.name() + " ASC";
				StringBuilder sb = new StringBuilder();
				sb.append(query + orderBy);
				VZNotification oldestNotice = null;
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try {
					db = VZDatabaseHelper.getInstance().openDataBase();
					db.beginTransaction();
					// Ascending creation timestamp puts the oldest notification in the first row,
					// which is the only row read.
					cursor = db.rawQuery(sb.toString(), null);
					cursor.moveToFirst();
					do {
						if (cursor.getCount() > 0) {
							oldestNotice = new VZNotification();
							oldestNotice.fromCursor(cursor);
							break;
						} else {
							break;
						}
					} while (cursor.moveToNext());
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						db.endTransaction();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						VZDatabaseHelper.getInstance().closeDatabase();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (oldestNotice != null) {
					Log.i(VZConfig.APP_TAG, "Deleting oldest notification...");
					// The delete and the insert below run in separate transactions, so a failed
					// insert leaves the table one notification short.
					deleteNotification(oldestNotice.getNotificationId());
				}
			}
			insert("VZNotifications", vZNotification.toContentValues());
		}
		// The returned list holds all pending notifications, not only the one just written.
		return getUnreadNotifications();
	}
	@Override
	public void updateOfflineData(VZFile vZFile) {
		ContentValues cv = new ContentValues();
		String isOffline = null;
		if (vZFile.isOffline() == true)
		{
			isOffline = "true";
		}
		else
		{
			isOffline = "false";
		}
		cv.put(VZFile.DB_IS_OFFLINE_TAG, isOffline);
		String whereClause = VZFile.DB_ID_TAG + "=?";
		String[] whereArgs = new String[] { vZFile.getFile_id() };
		update("VZFile", cv, whereClause, whereArgs);
	}
	@Override
	public void updatePolicies(VaultProfile vaultProfile) {
		String whereClause = null;
		String[] whereArgs = null;
		delete("VZPolicies", whereClause, whereArgs);
		ContentValues cV = new ContentValues();
		for (String key : vaultProfile.keySet()) {
			cV.put(VZDatabaseConfig.VZPOLICIES_TABLE_COLUMNS.POLICY_ID.name(), key);
			cV.put(VZDatabaseConfig.VZPOLICIES_TABLE_COLUMNS.POLICY_VALUE.name(), vaultProfile.get(key));
			insert("VZPolicies", cV);
		}
	}
	@Override
	public void updateRecentFiles(ArrayList<VZFile> newRecords) {
		for (VZFile vZFile : newRecords) {
			VZFile dbFile = getVZFile(vZFile.getFile_id());
			if (dbFile != null) {
				try {
					if (!VZStringUtils.isNullOrEmpty(dbFile.getLocal_path()) && (new File(dbFile.getLocal_path()).exists())) {
						vZFile.setLocal_path(dbFile.getLocal_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				vZFile.setOffline(dbFile.isOffline());
				vZFile.setDir(dbFile.isDir());
				if (vZFile.getLast_modified_time() < dbFile.getLast_modified_time()) {
					vZFile.setLast_modified_time(dbFile.getLast_modified_time());
				}
				vZFile.setShareStatus(dbFile.getShareStatus());
				vZFile.setMyDataRoot(dbFile.isMyDataRoot());
				vZFile.setCollaborationRoot(dbFile.isCollaborationRoot());
				vZFile.setTrashRoot(dbFile.isTrashRoot());
				vZFile.setCached_filename(dbFile.getCached_filename());
				if (vZFile.getLast_sync_time() < dbFile.getLast_sync_time()) {
					vZFile.setLast_sync_time(dbFile.getLast_sync_time());
				}
				if (vZFile.getLast_downloaded_at() < dbFile.getLast_downloaded_at()) {
					vZFile.setLast_downloaded_at(dbFile.getLast_downloaded_at());
				}
				updateVZFile(vZFile);
			} else {
				insertVZFile(vZFile);
			}
		}
	}
	
	@Override
	public void updateServerSupportedLocales(ServerSupportedLocales serverSupportedLocales) {
		String whereClause = null;
		String[] whereArgs = null;
		delete("VZServerSupportedLocales", whereClause, whereArgs);
		ContentValues cV = new ContentValues();
		if (serverSupportedLocales != null) {
	        for (Locale key : serverSupportedLocales.keySet()) {
	            // The code is the language plus "_" and the country when a country is set: a
	            // French Canada locale gives fr_CA, a German locale without country gives de.
	            String countryCode = VZStringUtils.isNullOrEmpty(key.getCountry()) ? "" : new StringBuilder().append("_").append(key.getCountry()).toString();
	            cV.put(VZDatabaseConfig.VZSERVER_SUPPORTED_LOCALES_TABLE_COLUMNS.LOCALE_CODE.name(), new StringBuilder().append(key.getLanguage()).append(countryCode).toString());
	            cV.put(VZDatabaseConfig.VZSERVER_SUPPORTED_LOCALES_TABLE_COLUMNS.LOCALE_NAME.name(), serverSupportedLocales.get(key));
	            insert("VZServerSupportedLocales", cV);
	        }
		}
	}
	@Override
	public void updateTimestamp(String timestampKey, long timStampValue) throws SQLiteException {
		long timestamp = getTimestamp(timestampKey);
		if (timestamp >= 0) {
			ContentValues cv = new ContentValues();
			cv.put(VZTimestamp.DB_TIMESTAMP_VALUE_TAG, timStampValue);
			String where = VZTimestamp.DB_TIMESTAMP_KEY_TAG + "=?";
			String[] selectionArgs = new String[] { timestampKey };
			update("VZTimestamps", cv, where, selectionArgs);
		}
		else {
			ContentValues cv = new ContentValues();
			cv.put(VZTimestamp.DB_TIMESTAMP_KEY_TAG, timestampKey);
			cv.put(VZTimestamp.DB_TIMESTAMP_VALUE_TAG, timStampValue);
			insert("VZTimestamps", cv);
		}
	}
	@Override
	public void updateTrashed(VZFile rootFile, ArrayList<VZFile> newRecords) {
		// Now get the files that are there on database.
		ArrayList<VZFile> filesFromDb = getTrashed(rootFile);

		// First reset the trash root property of the files from database.
		if (rootFile.isRootDir()) {
			ContentValues cv = new ContentValues();
			cv.put(VZFile.DB_IS_TRASH_ROOT_TAG, "false");
			update("VZFile", cv, null, null);
		}
		// Get the file from database with this name and update its properties.
		String tmpId = null;
		for (VZFile vZFile : newRecords) {
			if (rootFile.isRootDir()) {
				vZFile.setTrashRoot(true);
			} else {
				vZFile.setTrashRoot(false);
				vZFile.setDeviceInfo(rootFile.getDeviceInfo());
			}
			tmpId = vZFile.getFile_id();
			// Do not overwrite the local path with empty name if the local path
			// already exists on database.

			// First check for the file on database. If the file is there get
			// the local path and update it.
			VZFile dbFile = takeVZFileById(vZFile.getFile_id(), filesFromDb);
			if (dbFile == null) {
				dbFile = getVZFile(tmpId);
			}
			if (dbFile != null) {
				try {
					if (!VZStringUtils.isNullOrEmpty(dbFile.getLocal_path()) && (new File(dbFile.getLocal_path()).exists())) {
						vZFile.setLocal_path(dbFile.getLocal_path());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				vZFile.setOffline(false);// Trashed files are never offline.
				vZFile.setDir(dbFile.isDir());
				if (vZFile.getLast_modified_time() < dbFile.getLast_modified_time()) {
					vZFile.setLast_modified_time(dbFile.getLast_modified_time());
				}
				// The generation number also keeps the larger of the incoming and stored values.
				if (vZFile.getGen() < dbFile.getGen()) {
					vZFile.setGen(dbFile.getGen());
				}
				// Trashed files already stored are forced to PARTIALLY_DELETED and NOT_SHARED
				// whatever the server record says.
				vZFile.setDelete_status(VZFile.ST_TYPE.PARTIALLY_DELETED.ordinal());
				vZFile.setShareStatus(VZFile.SHARED_STATUS.NOT_SHARED.ordinal());
				vZFile.setMyDataRoot(dbFile.isMyDataRoot());
				vZFile.setCollaborationRoot(dbFile.isCollaborationRoot());
				vZFile.setCached_filename(dbFile.getCached_filename());
				if (vZFile.getLast_sync_time() < dbFile.getLast_sync_time()) {
					vZFile.setLast_sync_time(dbFile.getLast_sync_time());
				}
				if (vZFile.getLast_downloaded_at() < dbFile.getLast_downloaded_at()) {
					vZFile.setLast_downloaded_at(dbFile.getLast_downloaded_at());
				}
				updateVZFile(vZFile);
			} else {
				if (vZFile.isDir()) {// New trashed directories are marked as deleted.
					vZFile.setDelete_status(VZFile.ST_TYPE.DELETED.ordinal());
				}
				// A new trashed file that is not a directory keeps the delete status it arrived
				// with.
				insertVZFile(vZFile);
			}
		}
		// Now remove all the files which are there in filesFromDb but not in
		// the new records.
		if (filesFromDb != null) {
			VZFileDeleteFlags deleteFlag = null;
			for (VZFile vZFile : filesFromDb) {
				deleteVZFile(vZFile, deleteFlag);
			}
		}
	}
	@Override
	public void updateUser(User newUser) {
		update("VZUser", newUser.toContentValues(), User.DB_USER_ID_TAG + "=?", new String[] { newUser.getUserId() });
	}
	@Override
	public void updateVZFile(VZFile vZFile) {
		update("VZFile", vZFile.toContentValues(), VZFile.DB_ID_TAG + "=?", new String[] { vZFile.getFile_id() });
		insertOrUpdateCollaboration(vZFile);
		insertOrUpdateLinkShares(vZFile);
	}
	@Override
	public void updateVZSettings(VZSettings vZSettings) throws SQLiteException {
		update("VZSettings", vZSettings.toContentValues(), null, null);
		updateServerSupportedLocales(vZSettings.getServerSupportedLocales());
	}
	@Override
	public void wipe() {
		// delete the records from the database.

		String whereClause = null;
		String[] whereArgs = null;

		delete("VZUser", whereClause, whereArgs);
		delete("VZPolicies", whereClause, whereArgs);
		delete("VZSettings", whereClause, whereArgs);
		delete("VZTimestamps", whereClause, whereArgs);

		delete("VZFile", whereClause, whereArgs);
		delete("VZFileVersions", whereClause, whereArgs);
		delete("VZLinkShares", whereClause, whereArgs);
		delete("VZParticipants", whereClause, whereArgs);
		delete("VZWorkspaces", whereClause, whereArgs);

		// Notifications are deleted too on wipe
		delete("VZNotifications", whereClause, whereArgs);
		delete("VZSettings", whereClause, whereArgs);
		delete("VZServerSupportedLocales", whereClause, whereArgs);

		// The new settings row has no server details, is unauthenticated, and uses the product
		// default locale.
		VZSettings vZSettings = new VZSettings();
		vZSettings.setServerVersion(null);
		vZSettings.setServerUrl(null);
		vZSettings.setApiVersionUrlPrefix(null);
		vZSettings.setApiVersion(2);
		vZSettings.setUserAuthenticated(false);
		vZSettings.setUserSelectedLocale(LocaleManager.mProductDefault);
		insert("VZSettings", vZSettings.toContentValues());
	}
	/**
	 * Shared reader for VZFile queries. Each row becomes a VZFile; collaborated files get their
	 * workspace and link-shared files get their link shares, each through a nested lookup while
	 * this cursor is open. Rows read before a failure stay in the returned list, which is empty
	 * when nothing matched.
	 */
	public ArrayList<VZFile> queryVZFiles(String query, String[] selectionArgs) {
		ArrayList<VZFile> list = new ArrayList<VZFile>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = VZDatabaseHelper.getInstance().openDataBase();
	        db.beginTransaction();
	        cursor = db.rawQuery(query, selectionArgs);
			cursor.moveToFirst();
			do {
				if (cursor.getCount() > 0) {
					VZFile file = new VZFile();
					file.fromCursor(cursor);
					if (file.isCollaborated()) {
						file.setWorkspace(getVZFileCollaborations(file));
					}
					if (file.isLinkShared()) {
						file.setLinkShareList(getLinkSharesForFile(file));
					}				
					list.add(file);
				} else {
					break;
				}
			} while (cursor.moveToNext());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				db.endTransaction();
			} catch (Exception e) {
	            e.printStackTrace();
	        }
			try {
				VZDatabaseHelper.getInstance().closeDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
