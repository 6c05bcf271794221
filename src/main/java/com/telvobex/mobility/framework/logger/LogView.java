package com.telvobex.mobility.framework.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A simple text log view. Meant as a replacement for Android's LogCat in cases
 * where the developer cannot use it, for example, when using a 3rd party tool
 * for the debugging. Simply pass events to the println method (no further setup
 * needed). Events are also forwarded to the next Loggable, if one is set.
 * 
 */
public class LogView extends TextView implements Loggable {
	public LogView(Context context) {
		super(context);
	}

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Appends the string followed by the separator; the separator is omitted
	 * for an empty string and nothing is appended for null.
	 * 
	 */
	public final StringBuilder appendPart(StringBuilder sb, String str, String sep) {
		// A null part adds nothing. An empty part also adds nothing, because its separator is
		// dropped.
		if (str != null) {
			if (str.length() == 0)
				sep = "";
			sb.append(str);
			sb.append(sep);
		}
		return sb;
	}

	public void appendToLog(String s) {
		// Adds a newline before each entry, so the view's first line stays empty.
		append("\n" + s);
	}

	public Loggable next;

	public Loggable getNext() {
		return next;
	}

	/**
	 * Formats the event as a tab-separated line, then sends it to the UI for
	 * display.
	 */
	public void println(int priority, String tag, String msg, Throwable tr) {
		String priorityStr = null;

		// For the purposes of this View, we want to print the priority as
		// readable text.
		switch (priority) {
		case android.util.Log.VERBOSE:
			priorityStr = "VERBOSE";
			break;
		case android.util.Log.DEBUG:
			priorityStr = "DEBUG";
			break;
		case android.util.Log.INFO:
			priorityStr = "INFO";
			break;
		case android.util.Log.WARN:
			priorityStr = "WARN";
			break;
		case android.util.Log.ERROR:
			priorityStr = "ERROR";
			break;
		case android.util.Log.ASSERT:
			priorityStr = "ASSERT";
			break;
		// Unknown priorities leave priorityStr null, and appendPart then skips it.
		default:
			break;
		}

		// For the purposes of this View, we want to print the stack trace as
		// readable text.
		String exc = null;
		if (tr != null) {
			exc = android.util.Log.getStackTraceString(tr);
		}

		final StringBuilder outputBuilder = new StringBuilder();

		// Example: INFO, tag "T", empty message and no throwable give "INFO\tT\t". A trailing tab
		// follows the last non-empty part.
		appendPart(outputBuilder, priorityStr, "\t");
		appendPart(outputBuilder, tag, "\t");
		appendPart(outputBuilder, msg, "\t");
		appendPart(outputBuilder, exc, "\t");
		((Activity) getContext()).runOnUiThread(new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the UI thread because the TextView may only change there. getContext()
				// must be an Activity, or the cast above fails.
				appendToLog(outputBuilder.toString());
			}
		}));
		// Forwarding happens at once on the calling thread, before the text appears on screen.
		if (next != null) {
			next.println(priority, tag, msg, tr);
		}
	}

	public void setNext(Loggable next) {
		this.next = next;
	}

}
