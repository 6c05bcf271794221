/*
 * A static facade that maps the level methods d, e, i, v, w and wtf to Android priority numbers.
 * It fans each call out to every registered Loggable, in the order the nodes were registered. The
 * two-argument forms pass a null Throwable, and the (tag, Throwable) forms pass a null message.
 * Nodes receive the arguments exactly as given, so any filtering or formatting is left to them.
 */
package com.telvobex.mobility.framework.logger;

import java.util.Vector;

/**
 * The classs handles the loggable objects and routs the log messages to these
 * objects in the order they are added by the addLogNode(Loggable).
 * 
 * 
 */
public class Log {

	/**
	 * A shared, process-wide list of chain heads, filled by Logger's constructor. Duplicates are
	 * allowed, so a node that is added twice receives every message twice.
	 */
	public static Vector<Loggable> loggers = new Vector<Loggable>();

	public static void addLogNode(Loggable node) {
		loggers.add(node);
	}

	public static void d(String tag, String msg, Throwable tr) {
		println(LogPriorityType.DEBUG.ordinalForLog(), tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		d(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		println(LogPriorityType.ERROR.ordinalForLog(), tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		println(LogPriorityType.INFO.ordinalForLog(), tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, null);
	}

	public static void println(int priority, String tag, String msg) {
		println(priority, tag, msg, null);
	}

	/**
	 * Each node gets identical arguments. With no nodes registered, the call does nothing.
	 */
	public static void println(int priority, String tag, String msg, Throwable tr) {
		if (loggers != null) {
			for (Loggable node : loggers) {
				node.println(priority, tag, msg, tr);
			}
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		println(LogPriorityType.VERBOSE.ordinalForLog(), tag, msg, tr);
	}

	public static void v(String tag, String msg) {
		v(tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		println(LogPriorityType.WARN.ordinalForLog(), tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		w(tag, msg, null);
	}

	public static void w(String tag, Throwable tr) {
		w(tag, null, tr);
	}

	public static void wtf(String tag, String msg, Throwable tr) {
		println(LogPriorityType.ASSERT.ordinalForLog(), tag, msg, tr);
	}

	public static void wtf(String tag, String msg) {
		wtf(tag, msg, null);
	}

	public static void wtf(String tag, Throwable tr) {
		wtf(tag, null, tr);
	}

}
