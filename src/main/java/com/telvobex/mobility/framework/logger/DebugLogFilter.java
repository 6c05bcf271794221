/*
 * A chain node that forwards a call only when a next node is set and the priority is at least
 * DEBUG. Otherwise the call is dropped.
 */
package com.telvobex.mobility.framework.logger;

public class DebugLogFilter implements Loggable {

	public Loggable next;
	public DebugLogFilter() {
	}
	public DebugLogFilter(Loggable next) {
		this.next = next;
	}
	public Loggable getNext() {
		return next;
	}
	public void println(int priority, String tag, String msg, Throwable tr) {
		if (next != null) {
			// With Android's constants, VERBOSE (2) fails this test, and DEBUG (3) through ASSERT
			// (7) pass on unchanged.
			if (priority >= LogPriorityType.DEBUG.ordinalForLog()) {
				getNext().println(priority, tag, msg, tr);
			}
		}
	}
	public void setNext(Loggable next) {
		this.next = next;
	}
}
