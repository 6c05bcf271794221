/*
 * Sets up the shared logging chains and a crash handler when constructed. The tag is the config's
 * log tag, or the package name when that tag is null or empty. A console chain (wrapper, DEBUG
 * filter, system log) is registered only for debug builds, and a file chain (wrapper, INFO filter,
 * FileLogger) is always registered. Every construction registers new chains, so building two
 * Loggers doubles each message. The new default handler logs the stack trace, sets a crash flag in
 * shared preferences, then defers to the previous handler.
 */
package com.telvobex.mobility.framework.logger;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZStringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Handles default log configuration and the crash flag.
 * 
 * 
 */
public class Logger implements ContextAware {

	public Context context;
	public String tag;
	public LoggerConfig config;

	public Logger(LoggerConfig loggerConfig) {
		context = loggerConfig.getContext();
		config = loggerConfig;

		String logTag = context.getPackageName();
		if (!VZStringUtils.isNullOrEmpty(loggerConfig.getLogTag())) {
			logTag = loggerConfig.getLogTag();
		}
		tag = logTag;
		{

			LogWrapper consoleChain = new LogWrapper();
			Loggable ser = new ConsoleLogger();
			// ConsoleLogger has no next node, so calls that pass the DEBUG filter go to
			// android.util.Log.
			consoleChain.setNext(new DebugLogFilter(ser));
			if (loggerConfig.isDebugBuild()) {
				Log.addLogNode(consoleChain);
			}

			LogWrapper fileChain = new LogWrapper();
			ser = new DebugLogFilter(new FileLogger(loggerConfig));
			// VERBOSE and DEBUG messages never reach the file. FileLogger receives the text that
			// LogWrapper has already extended with the stack trace.
			fileChain.setNext(new InfoLogFilter(new FileLogger(loggerConfig)));
			Log.addLogNode(fileChain);
		}

		// Replaces the process-wide default handler. The previous handler is kept and called afterwards.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter stringWriter = new StringWriter();
				stringWriter
						.append("VZ _SOS_\n");
				ex.printStackTrace(new PrintWriter(stringWriter));
				// INFO is the lowest priority the file chain keeps, so the crash trace passes its
				// filter.
				Log.i(tag, stringWriter.toString());
				appCrashed(context);
				// Calling the earlier handler afterwards keeps whatever it did before this one was
				// installed.
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});
	}

	public void appCrashed(Context context) {
		setCrashFlag(context, true);
	}

	/**
	 * Reads the flag written by setCrashFlag. It returns false when the flag was never set or when
	 * reading throws. Nothing here resets it; setCrashFlag(c, false) does that.
	 */
	public boolean appDidCrashedLastTime(Context c) {
		boolean crashFlag = false;
		try {
			crashFlag = c.getSharedPreferences(LoggerConfig.CRASH_FLAG_PREF,
					Context.MODE_PRIVATE).getBoolean(LoggerConfig.CRASH_FLAG,
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crashFlag;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public LoggerConfig getLoggerConfig() {
		return config;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void setCrashFlag(Context c, boolean crashed) {
		try {
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background.
			c.getSharedPreferences(LoggerConfig.CRASH_FLAG_PREF,
					Context.MODE_PRIVATE).edit()
					.putBoolean(LoggerConfig.CRASH_FLAG, crashed).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setLoggerConfig(LoggerConfig loggerConfig) {
		this.config = loggerConfig;
	}

}
