/*
 * The head node of a chain. It folds the Throwable's stack trace into the message text and
 * forwards the call. It writes nothing itself, so without a next node the call is dropped.
 */
package com.telvobex.mobility.framework.logger;

public class LogWrapper implements Loggable {
	public LogWrapper() {
	};
	
	public Loggable next;

	public Loggable getNext() {
		return next;
	}
	public void println(int priority, String tag, String msg, Throwable tr) {
		
		String logMessage = "";
		if (msg != null) {
			logMessage = msg;
		}
		// A null msg becomes "", so a call with only a Throwable forwards "\n" followed by the
		// trace. The original Throwable is still passed along.
		if (tr != null) {
			logMessage = new StringBuilder().append(logMessage).append("\n")
					.append(android.util.Log.getStackTraceString(tr)).toString();
		}
		if (next != null) {
			next.println(priority, tag, logMessage, tr);
		}
		// Don't send to Log. Filters will handle this
	}
	public void setNext(Loggable next) {
		this.next = next;
	}
	
}
