/*
 * Opens the app's single SQLite database and builds its schema from SQL script files rather than
 * in onCreate. getInstance makes one shared helper. init copies the scripts out of the app assets
 * when their folder is missing, then opens the database, which lets SQLiteOpenHelper call
 * onUpgrade when the stored version is older than dbVersion, and then runs the create script when
 * needed. onUpgrade either drops every table and sets tablesDropped so init re-creates them, or
 * runs the upgrade script in place. openDataBase and closeDatabase share one database handle under
 * a reference count.
 */
package com.telvobex.mobility.v2.client.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class VZDatabaseHelper extends SQLiteOpenHelper implements ContextAware {

	public static VZDatabaseHelper instance;
	public Context context;
	public boolean initialized = false;
	public SQLiteDatabase database;
	/**
	 * Number of callers currently holding the handle from openDataBase. The handle is closed only
	 * when this falls back to zero.
	 */
	public AtomicInteger openCount = new AtomicInteger();
	/**
	 * Set by flatUpgrade, then read and cleared by init. This makes the create script run after a
	 * full drop even though the scripts folder existed when init checked it.
	 */
	private boolean tablesDropped = false;

	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public VZDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		setContext(context);
	}

	/**
	 * This does its work only while initialized is false, which upgrades reset. CREATE_SCRIPT runs
	 * when the scripts folder was missing or an upgrade dropped the tables, whether or not the
	 * database file already exists.
	 */
	public void init() throws SQLException, IOException {
		if (!initialized) {
			File f = getContext().getDatabasePath(VZDatabaseConfig.dbName);
			boolean dbFileExists = f.exists();

			Log.i(VZConfig.APP_TAG, "db file exists : " + dbFileExists);
			File scriptsFolder = new File(VZDatabaseConfig.getSQLScriptsPath(getContext()));
			// Checked before the database is opened. A missing folder is taken as a fresh install,
			// which also triggers the create script below.
			boolean scriptsHavenotBeenCreatedYet = !scriptsFolder.exists();
			if (scriptsHavenotBeenCreatedYet) {
				Log.i(VZConfig.APP_TAG, "Copying db scripts...");
				copyDbScripts();
			}
			int sdkVersion = Build.VERSION.SDK_INT;
			// Keep write-ahead logging off
			getWritableDatabase().disableWriteAheadLogging();
			
			// This check must come after the getWritableDatabase call above, because that open is
			// what fires onUpgrade. Example: a database stored at version 4 and opened with
			// dbVersion 6 goes through flatUpgrade during that open, which sets tablesDropped, and
			// CREATE_SCRIPT then runs here.
			if (scriptsHavenotBeenCreatedYet || tablesDropped) {
				executeScript(getWritableDatabase(), VZDatabaseConfig.CREATE_SCRIPT);
				tablesDropped = false;
			}
			// Runs after any onUpgrade fired during this call, so the false that onUpgrade stored
			// is replaced.
			setInitialized(true);
		}

		Log.i(VZConfig.APP_TAG, "VZDatabaseHelper initialized " + initialized);

	}

	/**
	 * Reads the whole file into one string with line breaks dropped, then runs each ';'-separated
	 * piece as its own statement. No statement may therefore hold a ';' inside a literal. A
	 * failing statement throws and stops the rest, and statements already run stay applied.
	 */
	public final void executeScript(SQLiteDatabase db, String scriptName) throws IOException {
		String fileName = VZDatabaseConfig.getSQLScriptsPath(getContext()) + File.separator + scriptName;
		FileReader fileReader = new FileReader(fileName);
		BufferedReader bufferedReader = new BufferedReader(fileReader);
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		while ((line = bufferedReader.readLine()) != null) {
			stringBuilder.append(line);
		}
		bufferedReader.close();
		String[] allQueries = stringBuilder.toString().split(";");
		for (String query : allQueries) {
			Log.d(VZConfig.APP_TAG, "Executing query ==> " + query);
			db.execSQL(query);
		}
	}

	public void copyDbScripts() {
		VZFileUtils.copyAssetFolder(getContext().getAssets(), VZDatabaseConfig.SQL_SCRIPTS_FOLDER, VZDatabaseConfig.getSQLScriptsPath(getContext()));
	}

	/**
	 * Synchronized, so two threads making the first call at once still get one helper, built with
	 * the application context.
	 */
	public static synchronized VZDatabaseHelper getInstance() {
		if (instance == null) {
			instance = new VZDatabaseHelper(VZApplication.getVZApplicationContext(), VZDatabaseConfig.dbName, null, VZDatabaseConfig.dbVersion);
		}
		return instance;
	}

	/**
	 * Left empty because the schema comes from CREATE_SCRIPT in init instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Example: going from version 4 to 6 takes flatUpgrade and loses all stored rows, while
		// going from 5 to 6 runs UPDATE_SCRIPT on the existing tables.
		if (oldVersion < 5) {
			flatUpgrade(database);
		} else {
			Log.i(VZConfig.APP_TAG, ">>> Upgrading database..");
			if (getContext() != null) {
				// The scripts are deleted and copied again so that the upgrade script comes from
				// the current assets.
				VZFileUtils.deleteFolderRecursively(VZDatabaseConfig.getSQLScriptsPath(getContext()));
				Log.i(VZConfig.APP_TAG, "Copying db scripts...");
				copyDbScripts();
				try {
					executeScript(database, VZDatabaseConfig.UPDATE_SCRIPT);
				} catch (IOException e) {
					Log.e(VZConfig.APP_TAG, "Database upgrade failed.");
					e.printStackTrace();
				}
				// Lets a later init call run its checks again.
				setInitialized(false);
				Log.i(VZConfig.APP_TAG, "Database upgrade completed.");
			}
		}
	}

	/**
	 * Drops each table listed in sqlite_master, then copies the scripts again. Any query error is
	 * rethrown, so the upgrade fails and the copy is skipped. An empty table list skips the drop
	 * through the getCount check.
	 */
	public void flatUpgrade(SQLiteDatabase database) {
		Log.i(VZConfig.APP_TAG, ">>> Upgrading database..");
		if (getContext() != null) {
			VZFileUtils.deleteFolderRecursively(VZDatabaseConfig.getSQLScriptsPath(getContext()));
			Cursor cursor = null;
			try {
				cursor = database.rawQuery("select name from sqlite_master " + " where type =?;", new String[] { "table" });
				cursor.moveToFirst();
				do {
					if (cursor.getCount() > 0) {
						String query = "DROP TABLE " + cursor.getString(cursor.getColumnIndex("name")) + ";";
						database.execSQL(query);
						Log.d(VZConfig.APP_TAG, "Executing query ==> " + query);
					}
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			tablesDropped = true;
			Log.i(VZConfig.APP_TAG, "Copying db scripts...");
			copyDbScripts();
			setInitialized(false);
			Log.i(VZConfig.APP_TAG, "Database upgrade completed.");
		}

	}

	public boolean isInitialized() {
		return initialized;
	}

	public synchronized SQLiteDatabase openDataBase() {
		// Only the first of overlapping opens asks SQLiteOpenHelper for the handle. Later opens
		// reuse the stored one.
		if (openCount.incrementAndGet() == 1) {
			// Opening new database
			database = getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// Closes only when the last holder releases, so each openDataBase call must be matched by
		// exactly one closeDatabase call.
		if (openCount.decrementAndGet() == 0) {
			database.close();

		}
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

}
