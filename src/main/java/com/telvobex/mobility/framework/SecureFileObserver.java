/*
 * Watches a path through FileObserver and, when the watchdog is enabled, deletes the path after a
 * quiet period with no file events. onEvent runs on the observer's thread and records the last
 * event type and a fresh timestamp. A watchdog thread started by startWatching wakes every 30
 * seconds and reads that shared state. deleteIfNotAccessed removes the path, notifies the optional
 * listener and then stops watching.
 */
package com.telvobex.mobility.framework;

import android.os.FileObserver;

import com.telvobex.mobility.framework.logger.Log;

import java.io.File;

public class SecureFileObserver extends FileObserver {

    public String filePath;
    /**
     * Defaults to true, so the two constructors that take no watchdog flag enable deletion.
     */
    public boolean watchdogEnabled = true;
    public int lastEventType;
    public FileNoAccessListener noAccessListener;
    /**
     * The running watchdog. Stopping or restarting the watch interrupts it, so a watch that no
     * longer records events never deletes the file.
     */
    public Thread fileAccessWatchdog;

    /**
     * no events have been received yet for this file
     */
    public static final int NO_ACCESS = -1;

    /**
     * Reset by every event and at each watchdog start; the watchdog reads its elapsed time to
     * decide whether to delete.
     */
    public ElapsedTime timeSinceLastEvent = new ElapsedTime();

    public SecureFileObserver(String path) {
        super(path);
        this.filePath = path;
        lastEventType = NO_ACCESS;
    }

    public SecureFileObserver(String path, int mask) {
        super(path, mask);
        this.filePath = path;
        this.lastEventType = NO_ACCESS;
    }

    public SecureFileObserver(String path, boolean watchdog) {
        super(path);
        this.watchdogEnabled = watchdog;
        this.filePath = path;
        lastEventType = NO_ACCESS;
    }

    public SecureFileObserver(String path, int mask, boolean watchdog) {
        super(path, mask);
        this.watchdogEnabled = watchdog;
        this.filePath = path;
        lastEventType = NO_ACCESS;
    }

    @Override
    public void onEvent(int event, String path) {
        // Any event replaces NO_ACCESS here, and every branch below resets the timer. Deletion
        // therefore needs more than 30 seconds of silence after the last event of any kind.
        lastEventType = event;

        if (event == FileObserver.ACCESS) {
            timeSinceLastEvent.reset();
        }

        switch (event) {
            case FileObserver.CLOSE_NOWRITE:
            case FileObserver.CLOSE_WRITE:
                timeSinceLastEvent.reset();
                break;

            case FileObserver.OPEN:
                timeSinceLastEvent.reset();
                Log.d("MobileSecure", "Time: " + VZDateUtils.currentTime() + " File opened [" + this.filePath + "]");
                break;

            default:
                timeSinceLastEvent.reset();
                Log.d("MobileSecure", "Time: " + VZDateUtils.currentTime() + " File accessed [" + this.filePath + "]");
                break;
        }
    }

    @Override
    public void startWatching() {
        super.startWatching();

        if (this.watchdogEnabled) {
            /**
             * File watchdog implementation: checks every 30 seconds and deletes the file
             * when it was never accessed or not accessed within that time
             */
            if (fileAccessWatchdog != null) {
                // Without this, a second start would leave the earlier watchdog running beside the
                // new one.
                fileAccessWatchdog.interrupt();
            }
            fileAccessWatchdog = new Thread(new Runnable() {
                public void run() {
                    File file = new File(filePath);
                    // The countdown restarts at watchdog start. With no event ever, the first wake
                    // at 30 s sees NO_ACCESS and deletes. With one event at 10 s, the wake at 30 s
                    // sees 20 s elapsed and keeps the file, and the wake at 60 s sees 50 s and
                    // deletes.
                    timeSinceLastEvent.reset();
                    // The loop ends once the path is gone, including right after
                    // deleteIfNotAccessed removes it, or once the watch is stopped.
                    while (file.exists()) {
                        try {
                            Thread.sleep(30000L);
                        } catch (InterruptedException e) {
                            return;
                        }

                        // This check catches an interrupt that arrives after the sleep has
                        // returned, so a stopped watch skips deletion; the next sleep then throws
                        // and ends the thread.
                        if (!Thread.currentThread().isInterrupted() && (lastEventType == NO_ACCESS || timeSinceLastEvent.getElapsedTime() > 30000L)) {
                            deleteIfNotAccessed();
                        }
                    }
                }
            });
            fileAccessWatchdog.start();
        }
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
        if (fileAccessWatchdog != null) {
            fileAccessWatchdog.interrupt();
        }
    }

    public final void deleteIfNotAccessed() {
        Log.d("MobileSecure", "Deleting file " + this.filePath + " since no event triggered for time : " + 30000L + "ms");
        VZFileUtils.deleteFolderRecursively(this.filePath);

        // The listener is optional and runs after the delete call, on the watchdog thread when the
        // watchdog triggered it.
        if (this.noAccessListener != null) {
            noAccessListener.onFileDeleteWhenFileNotAccessed();
        }

        // When called from the watchdog, this interrupts that same thread. The next sleep then
        // throws, or the loop ends sooner if the path is gone.
        this.stopWatching();
    }

    public interface FileNoAccessListener {
        void onFileDeleteWhenFileNotAccessed();
    }

    public void setFileNoAccessListener(FileNoAccessListener noAccessListener) {
        this.noAccessListener = noAccessListener;
    }

}
