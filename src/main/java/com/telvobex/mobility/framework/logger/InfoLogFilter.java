/*
 * A chain node that forwards a call only when a next node is set and the priority is at least
 * INFO. Otherwise the call is dropped.
 */
package com.telvobex.mobility.framework.logger;

public class InfoLogFilter implements Loggable {

	public Loggable next;
	public InfoLogFilter() {
	}
	public InfoLogFilter(Loggable next) {
		this.next = next;
	}
	public Loggable getNext() {
		return next;
	}
	public void println(int priority, String tag, String msg, Throwable tr) {
		if (next != null) {
			// With Android's constants, VERBOSE (2) and DEBUG (3) are dropped, and INFO (4)
			// through ASSERT (7) pass on unchanged.
			if (priority >= LogPriorityType.INFO.ordinalForLog()) {
				getNext().println(priority, tag, msg, tr);
			}
		}
	}
	public void setNext(Loggable next) {
		this.next = next;
	}
}
