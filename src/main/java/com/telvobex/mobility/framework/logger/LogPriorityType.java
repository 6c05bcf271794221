package com.telvobex.mobility.framework.logger;

/**
 * Enum for Log priorities.
 * 
 * 
 */
public enum LogPriorityType {
	/**
	 * -1 is below every Android priority, so the level filters drop it. fromOrdinal also returns
	 * its name for unknown values.
	 */
	NONE(-1),
	/** Priority constant for the println method. */
	VERBOSE(android.util.Log.VERBOSE),
	/** Priority constant for the println method; use Log.d. */
	DEBUG(android.util.Log.DEBUG),
	/** Priority constant for the println method; use Log.i. */
	INFO(android.util.Log.INFO),
	/** Priority constant for the println method; use Log.w. */
	WARN(android.util.Log.WARN),
	/** Priority constant for the println method. */
	ERROR(android.util.Log.ERROR),
	/** Priority constant for the println method; use Log.wtf. */
	ASSERT(android.util.Log.ASSERT);
	
	
	/**
	 * Maps an Android priority value to a constant name. Any other value, including -1, gives
	 * "NONE".
	 */
	public static String fromOrdinal(int ord) {
		switch (ord) {
		case android.util.Log.DEBUG:
			return DEBUG.name();
		case android.util.Log.INFO:
			return INFO.name();
		case android.util.Log.VERBOSE:
			return VERBOSE.name();
		case android.util.Log.WARN:
			return WARN.name();
		case android.util.Log.ASSERT:
			return ASSERT.name();
		case android.util.Log.ERROR:
			return ERROR.name();
		default:
			break;
		}
		return NONE.name();
	}
	public int priority;
	LogPriorityType(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Returns the Android priority value, not Enum.ordinal().
	 */
	public int ordinalForLog() {
		return priority;
	}
}
