package com.telvobex.mobility.framework.logger;

import com.telvobex.mobility.framework.R;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.Cancellable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes log messages onto the text file defined by the LoggerConfig object.
 * There is a MessageConsumer thread that will read messages from the message
 * queue and write onto a text file. Another MessageProducer by the
 * println(int priority, String tag, String msg, Throwable tr) method create
 * (writes) the message string onto a queue (synchronized) for save. This works
 * in both debug and release build configurations
 */
public class FileLogger implements Loggable {

	/**
	 * Represents a task to be performed asynchronously
	 * 
	 */
	public abstract class LogTask implements Runnable {
		/**
		 * Tells whether cancellation has been requested for this task.
		 */
		public boolean cancelled;
		/**
		 * Tell whether a stop has been requested for this task.
		 */
		public boolean stopRequested;
	}

	/**
	 * Consumes log messages from the message queue and saves them onto the text
	 * file defined in LoggerConfig
	 * 
	 */
	public class MessageConsumer extends LogTask implements Cancellable {
		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Runs until stopped or cancelled, writing one queued line per loop.
		 */
		public void run() {

			while (!stopRequested && !cancelled
					&& !Thread.interrupted()) {
				// take() blocks until a line arrives. When it is interrupted, the caught exception
				// clears the interrupt status, so only the flags end the loop.
				try {
					String msg = messages.take();
					// Empty lines are skipped without touching the file.
					if (!VZStringUtils.isNullOrEmpty(msg)) {

						// Size is checked before each write, so the file can pass the limit by one
						// line before it is renamed.
						if(logRotationIsRequired()){
							rotateLogFile();
						}
						BufferedWriter bufWr = null;
						try {

							File file = new File(config.getCurrentLogFileName());
							// Recreates the log directory if it is missing.
							file.getParentFile().mkdirs();
							if (!file.exists()) {
								file.createNewFile();
							}

							// Opened in append mode and closed after every line, so each line is
							// flushed before the next one is taken.
							bufWr = new BufferedWriter(new FileWriter(
									file, true));
							bufWr.append(msg);
							bufWr.newLine();
						} catch (IOException ioEx) {
							// A write failure drops only this line; the loop goes on.
							ioEx.printStackTrace();
						} finally {
							if (bufWr != null) {
								try {
									bufWr.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Produces log message strings and places them on the message queue.
	 * 
	 */
	public class MessageProducer extends LogTask implements Loggable {

		/**
		 * Constructor values used by run(); the println parameters shadow them.
		 */
		public int level;
		public Throwable throwable;
		public String tag;
		public String message;

		public MessageProducer(int level, String tag, String message,
				Throwable tr) {
			super();
			this.level = level;
			this.tag = tag;
			this.message = message;
			this.throwable = tr;
		}

		@Override
		public void println(int level, String tag, String msg, Throwable tr) {
			try {
				// Timestamp uses the US English locale so lines look the same on every device.
				// Unknown priorities print as NONE. The throwable is not part of the line.
				String logLine = String.format(config.getContext().getString(
						R.string.log_format),
						VZDateUtils.dateLongString(VZDateUtils.currentTime(),
								new Locale("en", "US")), LogPriorityType
								.fromOrdinal(level), tag, msg);
				// The queue is unbounded, so add() does not block the producer thread.
				messages.add(logLine);
			} catch (Exception ioEx) {
				ioEx.printStackTrace();
			}
		}

		@Override
		public void run() {
			println(level, tag, message, throwable);
		}

	}

	public LinkedBlockingQueue<String> messages;
	public MessageConsumer consumer;
	public LoggerConfig config;

	public FileLogger(LoggerConfig config) {
		// One queue is shared by every producer thread and the single consumer.
		messages = new LinkedBlockingQueue<String>();
		this.consumer = null;
		this.config = config;

	}

	/**
	 * Deletes the oldest log files if their count exceeds the maximum allowed
	 * count specified in the LoggerConfig
	 */
	public void deleteOlderLogIfRequired() {
		// Rotated files keep the current file's extension, so they are counted here. Other files
		// in the directory with that extension are counted too.
		final String extension = VZFileUtils.getFileExtension(config.getCurrentLogFileName());
		final File[] listFiles = new File(config.getCurrentLogFileName())
				.getParentFile().listFiles(new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						return VZFileUtils.getFileExtension(filename)
								.equalsIgnoreCase(extension);
					}
				});
		if(listFiles != null){
			// Pruning starts only above the threshold, so the loop below always ends.
			if (listFiles.length > config.getMaxLogFileCountTreshold()) {
				Arrays.sort(listFiles, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						// rhs is compared to lhs, so the newest file sorts first and the oldest
						// last.
						return (Long.valueOf(rhs.lastModified()).compareTo(lhs
								.lastModified()));
					}
				});
				int i = listFiles.length;
				// Deletes from the oldest end until threshold - 1 files remain. Example: 5 files
				// with threshold 3 leaves the 2 newest.
				while (i != config.getMaxLogFileCountTreshold() - 1) {
					final File file = listFiles[--i];
					file.delete();
				}
			}
		}
	}

	/**
	 * Determines whether log rotation is required or not. Check the max size of
	 * the log file in the LoggerConfig. The current log file size is checked.
	 * If it is greater than the max size stored in the config object then the
	 * app should rotate the log file.
	 * 
	 * @return true - if file length is greater than the max size and false -
	 *         otherwise
	 */
	public boolean logRotationIsRequired() {
		File file = new File(config.getCurrentLogFileName());
		// A missing file has length 0, so it never triggers rotation.
		return file.length() > config.getMaxLogFileSizeTresholdInBytes();
	}

	/**
	 * Each call starts its own producer thread, so lines can reach the file in a different order
	 * than the calls.
	 */
	public void println(int priority, String tag, String msg, Throwable tr) {

		// run the producer on a new thread
		new Thread(new MessageProducer(priority, tag, msg, tr)).start();

		// The consumer is created on the first call and reused afterwards.
		synchronized (this) {
			if (consumer == null) {
				// create a new consumer thread which will run indefinitely and
				// writes to file
				consumer = new MessageConsumer();
				new Thread(consumer).start();
			}
		}
	}

	/**
	 * Rotates the current log file. The current log file is the log file that
	 * is currently being written on. It is renamed to a new timestamped name.
	 * 
	 */
	public void rotateLogFile() {
		// Prunes before the rename, so the count does not include the file being rotated.
		deleteOlderLogIfRequired();
		File file = new File(config.getCurrentLogFileName());
		// The new name carries a timestamp to the minute. The next write creates a fresh current
		// file.
		file.renameTo(new File(config.getNewlogFileNameForRotation()));
	}
}
