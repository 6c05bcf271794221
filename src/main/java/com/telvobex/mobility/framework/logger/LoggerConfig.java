package com.telvobex.mobility.framework.logger;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Configuration object for a Logger class. Using this object, one can set a log
 * tag (similar to the android.util.Log tag) and the names of the log files.
 * The default log tag is the Package Name of the app's context.
 * 
 * 
 */
public class LoggerConfig implements ContextAware {


		/**
		 * 1024 * 1024 = 1,048,576 bytes. The l suffix makes it a long, which is boxed to Long.
		 */
		public static final Long DEFAULT_LOG_FILE_MAX_SIZE = 1024 * 1024l; // 1 MB
		public static final String DEFAULT_UPLOAD_DEBUG_LOG_FILE_NAME = "telvobex-android-client-debug-log";
		// File extension of file to be uploaded
		public static final String DEFAULT_UPLOAD_LOG_FILE_EXT = "zip";
		public static final String DEFAULT_UPLOAD_CRASH_LOG_FILE_NAME = "telvobex-android-client-crash-log";
		/**
		 * FileLogger prunes when more than this many files share the log extension. Example: with
		 * 4 such files, the 2 newest are kept before rotation.
		 */
		public static final int DEFAULT_LOG_FILE_MAX_COUNT = 3;
		/**
		 * Also used as the log directory name, "Telvobex-log".
		 */
		public static final String LOG_TAG = "Telvobex";
		public static final String LOG_FILE_NAME = "telvobex-android-client";
		// Log file name extension
		public static final String LOG_FILE_EXT = "log";
		public static final String CRASH_FLAG_PREF = "CRASH_FLAG_PREF";
		public static final String CRASH_FLAG = "appWasCrashed";
	
		/**
		 * Day comes before month, on a 12-hour clock with an AM/PM marker, down to the minute. The
		 * spaces end up in the file names built from it.
		 */
		public static String currentTimestamp(){
			return VZDateUtils.dateForFormat("yyyy dd MM hh mm a", VZDateUtils.currentTime(), new Locale("en", "US"));
		}
	
		public Context context;
		public String logTag;
		public String debugLogFileNm;
		public String crashLogFileNm;

		// File extension of file to be uploaded
		public String fileExtensionOfFileToUpload;
		
		public boolean debugBuild;
		/**
		 * Must not be null, because the getter unboxes it to a long.
		 */
		public Long maxLogFileSizeTresholdInBytes;
		public String appName;

		public int maxLogFileCountTreshold;

		public String logFileName;

		public String logFileNameExt;
		
		public LoggerConfig(Context context, String appName){
			// Defaults to a debug build until setDebugBuild is called.
			this.debugBuild = true;
			// Null makes Logger use the package name as the tag.
			this.logTag = null;
			this.debugLogFileNm = DEFAULT_UPLOAD_DEBUG_LOG_FILE_NAME;
			this.crashLogFileNm = DEFAULT_UPLOAD_CRASH_LOG_FILE_NAME;
			this.fileExtensionOfFileToUpload = DEFAULT_UPLOAD_LOG_FILE_EXT;
			this.maxLogFileSizeTresholdInBytes = DEFAULT_LOG_FILE_MAX_SIZE;
			this.maxLogFileCountTreshold = DEFAULT_LOG_FILE_MAX_COUNT;
			this.logFileName = LOG_FILE_NAME;
			this.logFileNameExt = LOG_FILE_EXT;
			this.context = context;
			this.appName = appName;
		}

		public String getAppName() {
			return appName;
		}

		/**
		 * Returns a Context object associated with this Config object
		 * 
		 * @return Context of this instance
		 */
		public Context getContext() {
			return context;
		}

		/**
		 * Returns the base name of the crash log upload file.
		 * 
		 * @return crash-log-file-title
		 */
		public String getCrashLogFileNm() {
			return this.crashLogFileNm;
		}

		/**
		 * Returns the path of the log file currently being written on.
		 * 
		 * @return current-log-file-title
		 */
		public String getCurrentLogFileName() {
			// With the defaults this is <root>Telvobex-log/telvobex-android-client.log. FileLogger
			// calls it on every write, so setter changes apply to the next line.
			return this.getLogFileDir() + logFileName + "." + logFileNameExt;
		}

		/**
		 * Returns the base name of the debug log upload file.
		 * 
		 * @return debug-log-file-title
		 */
		public String getDebugLogFileNm() {
			return this.debugLogFileNm;
		}

		/**
		 * Returns the file name extension of the file that will be uploaded.
		 * 
		 * @return file extension of the file to be uploaded
		 */
		public String getFileExtensionOfFileToUpload() {
			return fileExtensionOfFileToUpload;
		}

		/**
		 * Returns the directory where log files are stored on.
		 * 
		 * @return log file directory
		 */
		public String getLogFileDir() {
			// Rebuilt from the context on every call, so the context must be set before any log
			// file is used.
			return VZFileUtils.getExternalStorageRootPath(context)
					+ LoggerConfig.LOG_TAG + "-log" + File.separator;
		}

		/**
		 * Returns the text part of the log file
		 * 
		 * @return text part of the log file
		 */
		public String getLogFileName() {
			return this.logFileName;
		}

		/**
		 * Returns the extension part of the log file
		 * 
		 * @return extension part of the log file
		 */
		public String getLogFileNameExt() {
			return this.logFileNameExt;
		}

		/**
		 * Returns the log tag, that is used by the Log.* methods
		 * 
		 * @return log tag
		 */
		public String getLogTag() {
			return logTag;
		}

		/**
		 * Returns the max allowed old log file count. Only this number of previous
		 * log files will be kept. Older than this are deleted.
		 * 
		 * @return log file count
		 */
		public int getMaxLogFileCountTreshold() {
			return maxLogFileCountTreshold;
		}

		/**
		 * Returns the max allowed size of the log file. That is, when the log file
		 * size exceeds this limit the current log file is renamed and a new one is
		 * created and used
		 * 
		 * @return max allowed size of a log file in bytes
		 */
		public long getMaxLogFileSizeTresholdInBytes() {
			return maxLogFileSizeTresholdInBytes;
		}

		/**
		 * Returns the new log file name which is the current log file renamed to a
		 * new one.
		 * 
		 * @return new log file name
		 */
		public String getNewlogFileNameForRotation() {
			// Keeps the log extension, so rotated files count toward pruning. Each call gives the
			// current minute's timestamp.
			return this.getLogFileDir() + logFileName + "-"
					+ LoggerConfig.currentTimestamp() + "." + logFileNameExt;
		}

		/**
		 * Returns the Crash Debug Log Upload file path. The returned name has
		 * a format like <log-dir><crash-log-name>-<timestamp>.<upload-extn>
		 * 
		 * @return crash upload file path
		 */
		public String getUploadCrashFileNm() {
			// Uses the upload extension, zip by default, so these files are not counted by log
			// pruning unless the two extensions match.
			return this.getLogFileDir() + crashLogFileNm + "-"
					+ LoggerConfig.currentTimestamp() + "."
					+ fileExtensionOfFileToUpload;
		}

		/**
		 * Returns the Debug Log Upload file path. The returned name has a
		 * format like <log-dir><debug-log-name>-<timestamp>.<upload-extn>
		 * 
		 * @return debug upload file path
		 */
		public String getUploadDebugFileNm() {
			// Each call gives a new path with the current timestamp.
			return this.getLogFileDir() + debugLogFileNm + "-"
					+ LoggerConfig.currentTimestamp() + "."
					+ fileExtensionOfFileToUpload;
		}

		/**
		 * Tells whether this configuration is in Debug mode.
		 * 
		 * @return true - if this config belongs to a debug mode app, false -
		 *         otherwise
		 */
		public boolean isDebugBuild() {
			return debugBuild;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		/**
		 * Set the context of this instance
		 * 
		 * @param context
		 */
		@Override
		public void setContext(Context context) {
			this.context = context;
		}

		/**
		 * Sets the base name of the crash log upload file. Default value is
		 * LoggerConfig.DEFAULT_UPLOAD_CRASH_LOG_FILE_NAME
		 * 
		 * @param crashLogFileNm
		 */
		public void setCrashLogFileNm(String crashLogFileNm) {
			this.crashLogFileNm = crashLogFileNm;
		}

		/**
		 * Sets whether this config belongs to a debug configuration build
		 * 
		 * @param debugBuild
		 */
		public void setDebugBuild(boolean debugBuild) {
			this.debugBuild = debugBuild;
		}

		/**
		 * Sets the base name of the debug log upload file. Default value is
		 * LoggerConfig.DEFAULT_UPLOAD_DEBUG_LOG_FILE_NAME
		 * 
		 * @param debugLogFileNm
		 *            the default debug log file name.
		 */
		public void setDebugLogFileNm(String debugLogFileNm) {
			this.debugLogFileNm = debugLogFileNm;
		}

		/**
		 * Sets the file extension of the file to be uploaded. Default value is
		 * LoggerConfig.DEFAULT_UPLOAD_LOG_FILE_EXT
		 * 
		 * @param fileExtensionOfFileToUpload
		 */
		public void setFileExtensionOfFileToUpload(
				String fileExtensionOfFileToUpload) {
			this.fileExtensionOfFileToUpload = fileExtensionOfFileToUpload;
		}

		/**
		 * Sets the text part of the log file name
		 * 
		 * @param logFileName
		 */
		public void setLogFileName(String logFileName) {
			this.logFileName = logFileName;
		}

		/**
		 * Sets the extension part of the log file name
		 * 
		 * @param logFileNameExt
		 */
		public void setLogFileNameExt(String logFileNameExt) {
			// Files left with an older extension are no longer counted or pruned.
			this.logFileNameExt = logFileNameExt;
		}

		/**
		 * Sets the log tag for messages logged by the Log.* methods
		 * 
		 * @param tag
		 *            the tag to be set
		 */
		public void setLogTag(String tag) {
			logTag = tag;
		}

		/**
		 * Sets the max allowed size of the log file. That is, when the log file
		 * size exceeds this limit the current log file is renamed and a new one is
		 * created and used
		 * 
		 * @param maxLogFileSizeTresholdInBytes
		 *            max allowed size of a log file in bytes.
		 */
		public void setMaxLogFileSizeTresholdInBytes(Long maxLogFileSizeTresholdInBytes) {
			// Passing null makes the getter fail when it unboxes the value.
			this.maxLogFileSizeTresholdInBytes = maxLogFileSizeTresholdInBytes;
		}

		/**
		 * Sets the max allowed old log file count. Only this number of previous
		 * log files will be kept. Older than this are deleted.
		 * 
		 * @param maxLogFileTreshold
		 */
		public void setMaxLogFileTreshold(int maxLogFileTreshold) {
			// Named differently from the getter, but sets the same count used for pruning.
			this.maxLogFileCountTreshold = maxLogFileTreshold;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			// Leaves out the app name, the log file name and extension, and the context.
			sb.append("Debug build : ").append(debugBuild)
					.append(", Debug log tag : ").append(getDebugLogFileNm())
					.append(", Crash Debug log tag : ")
					.append(getCrashLogFileNm())
					.append(", Max log file count treshold : ")
					.append(getMaxLogFileCountTreshold())
					.append(", Max log file size treshold in bytes: ")
					.append(getMaxLogFileSizeTresholdInBytes())
					.append(", upload file extension: ")
					.append(getFileExtensionOfFileToUpload())
					.append(", Log tag : ").append(getLogTag());

			return sb.toString();
		}
	}
