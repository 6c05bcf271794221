/*
 * Runs tasks one at a time from a shared blocking queue on its own thread and passes progress to
 * registered callbacks. Each loop pass reports the queue size, blocks on take, skips cancelled
 * tasks and runs the rest. A RuntimeException from a task is logged and does not end the loop.
 * Callback changes lock on this object, and the class implements the callback itself so that its
 * notifications reach every listener.
 */
package com.telvobex.mobility.framework;

import androidx.annotation.NonNull;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.VZAbstractTask;

import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

public class VZAbstractSchedulerThread extends Thread implements VZSchedulerCallback {


    public LinkedBlockingQueue<VZAbstractTask> taskQueue;
    public VZAbstractTask currentTask;
    public boolean stopRequested = false;
    /**
     * Adding, removing and copying callbacks happen under this object's lock.
     */
    public Vector<VZSchedulerCallback> callbacks = new Vector<VZSchedulerCallback>();

    public VZAbstractSchedulerThread(LinkedBlockingQueue<VZAbstractTask> taskQueue) {
        this.taskQueue = taskQueue;
    }

    /**
     * Returns a copy made under the lock, so callbacks may register or unregister during a
     * dispatch without disturbing it.
     */
    @NonNull
    public final VZSchedulerCallback[] getCallbacks() {
        synchronized (VZAbstractSchedulerThread.this) {
            VZSchedulerCallback[] callbacks = new VZSchedulerCallback[this.callbacks.size()];
            this.callbacks.toArray(callbacks);
            return callbacks;
        }
    }

    public void addVZSchedulerCallback(VZSchedulerCallback callback) {
        synchronized (VZAbstractSchedulerThread.this) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
                // A new callback immediately learns the pending count, including a running task: 2
                // queued plus 1 running gives 3. A duplicate is ignored and gets no call.
                callback.taskCountChanged(taskQueue.size() + ((currentTask != null) ? 1 : 0));
            }
            Log.d("MobileSecure","Count of SchedularCallback : "+callbacks.size());
        }
    }

    public int countVZSchedulerCallback(){
        return callbacks.size();
    }

    public synchronized void deleteVZSchedulerCallback(VZSchedulerCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized void deleteVZSchedulerCallback() {
        this.callbacks.clear();
    }

    public VZAbstractTask getCurrentTask() {
        return currentTask;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    @Override
    public void newTaskSubmitted(VZAbstractTask task) {
        // Only forwards to listeners; it does not put the task in the queue.
        VZSchedulerCallback[] callbacks = getCallbacks();
        for (VZSchedulerCallback callback : callbacks) {
            callback.newTaskSubmitted(task);
        }
    }

    @Override
    public void run() {
      /* Thread implementation */
        while (true) {
            try {
                // currentTask is null at this point, so this count covers waiting tasks only.
                taskCountChanged(taskQueue.size());
                /* Wait for a task */
                currentTask = taskQueue.take();

                Log.d("MobileSecure", "Executing task from : " + Thread.currentThread().getName());
                boolean taskCancelled = false;

                // Cancellation is checked once, at dequeue; nothing here stops a task that is
                // cancelled while it runs.
                if (currentTask instanceof Cancellable) {
                    taskCancelled = ((Cancellable) currentTask).isCancelled();
                }
                if (!taskCancelled) {
                    /* Execute task */
                    try {
                        currentTask.run();
                    } catch (RuntimeException exp) {
                        Log.d("MobileSecure", "Task failed : " + exp);
                    }
                }
                currentTask = null;
            }catch (InterruptedException exp) {
                // An interrupt while blocked in take ends the thread. An interrupt during a task
                // leaves the flag set, so the next take throws and the thread ends after that
                // task.
                return;
            }

            Log.d("MobileSecure", "Scheduler isStopRequested : " + isStopRequested());
        }
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    @Override
    public void taskCountChanged(int count) {
        VZSchedulerCallback[] callbacks = getCallbacks();
        for (VZSchedulerCallback callback : callbacks) {
            callback.taskCountChanged(count);
        }
    }
}
