package com.telvobex.mobility.framework.logger;

/**
 * Object form of the static functions found in a Log class. To be used in a
 * pipe sort of data flow when piping log functions through multiple views.
 * 
 * 
 */
public interface Loggable {
	/**
	 * priority uses android.util.Log values. Each implementation prints, filters or forwards to a
	 * next node.
	 */
	void println(int priority, String tag, String msg, Throwable tr);
}
