/*
 * A chain node that forwards only the message. The priority becomes NONE (-1), and the tag and
 * Throwable become null. Nothing is forwarded when no next node is set.
 */
package com.telvobex.mobility.framework.logger;

public class MessageOnlyLogFilter implements Loggable {

	public Loggable next;

	public MessageOnlyLogFilter() {
	}

	public MessageOnlyLogFilter(Loggable next) {
		this.next = next;
	}

	public Loggable getNext() {
		return next;
	}

	public void println(int priority, String tag, String msg, Throwable tr) {
		if (next != null) {
			getNext().println(LogPriorityType.NONE.ordinalForLog(), null, msg,
					null);
		}
	}

	public void setNext(Loggable next) {
		this.next = next;
	}
}
