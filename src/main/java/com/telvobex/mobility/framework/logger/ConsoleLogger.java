/*
 * Forwards each log call unchanged to the next Loggable when one is set; otherwise it ends the
 * chain by printing priority, tag and message to the Android system log.
 */
package com.telvobex.mobility.framework.logger;

public class ConsoleLogger implements Loggable {
	public Loggable next;
	public ConsoleLogger() {
	}
	
	public ConsoleLogger(Loggable next) {
		this.next = next;
	}
	
	
	public Loggable getNext() {
		return next;
	}
	
	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {
		if (next != null) {
			next.println(priority, tag, msg, tr);
		} else {
			// The Throwable is not passed here. Any stack trace appears only if an earlier node
			// such as LogWrapper folded it into msg.
			android.util.Log.println(priority, tag, msg);
		}
	}

	
	public void setNext(Loggable next) {
		this.next = next;
	}
	
	
	
}
