/*
 * Runs tasks by type on long-lived threads, one per VZAbstractTaskType value, each fed from its
 * own queue. submitTask routes a task to its type's queue. It attaches a cancel listener that
 * removes the task from the queue, then tells that type's thread about the new task and the
 * updated count. stop clears and drops every queue, cancels each thread's running task and
 * interrupts each thread until it ends. Task counts include the task a thread is running as well
 * as those still waiting.
 */
package com.telvobex.mobility.framework;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import unnamed.MiscHelpers;

/**
 * VZScheduler holds one task queue and one scheduler thread
 * for every task type.
 */
public class VZScheduler {
	/**
	 * Filled once in the constructor and set to null by stop. After that, getQForTaskType returns
	 * null and submitTask does nothing.
	 */
	public HashMap<VZAbstractTaskType, 
	LinkedBlockingQueue<VZAbstractTask>> queuesByType = new HashMap<VZAbstractTaskType, LinkedBlockingQueue<VZAbstractTask>>();
	
	public HashMap<VZAbstractTaskType, VZAbstractSchedulerThread> threadsByType = new HashMap<VZAbstractTaskType, VZAbstractSchedulerThread>();

	public VZScheduler() {
		VZAbstractTaskType[] allTaskTypes = VZAbstractTaskType.values();
		for(VZAbstractTaskType taskType : allTaskTypes)
		{
			LinkedBlockingQueue<VZAbstractTask> taskQ = new LinkedBlockingQueue<VZAbstractTask>();
			queuesByType.put(taskType,taskQ);
			VZAbstractSchedulerThread schedulerThread = new VZAbstractSchedulerThread(taskQ);
			threadsByType.put(taskType, schedulerThread);
			schedulerThread.setName(taskType.name());
			// Threads start at construction, so creating a scheduler starts one named thread per
			// enum value.
			schedulerThread.start();
		}
	}

	public void submitTask(final VZAbstractTask task)
	{
		// Null after stop, in which case the task is dropped without notice.
		LinkedBlockingQueue<VZAbstractTask> taskQ = getQForTaskType(task.getTaskType());
		if(taskQ != null)
		{
			Log.d("Brightvale",MiscHelpers
					.newBuilder("Task scheduled in ")
					.append(task.getTaskType())
					.append(" and total tasks in q are ")
					.append(taskQ.size())
					.toString());
			// A listener is built for any Cancellable, but it is attached only when the task is a
			// VZAbstractCancellableTask.
			if (task instanceof Cancellable) {// task is cancellable
				
				
				// delete task from queue on task being cancelled post task
				// creation
				OnCancelListener listener = new OnCancelListener() {

					@Override
					public void onCancel() {
						LinkedBlockingQueue<VZAbstractTask> taskQ = getQForTaskType(task.getTaskType());
						if (taskQ != null
								&& taskQ.contains(task)) {
							boolean isRemoved = taskQ.remove(task);
							Log.d("Brightvale",
									"Is task removed from queue --> "
											+ isRemoved);
							Log.d("Brightvale",
									"Task removed from queue "
											+ task.getTaskType());
						}
					}
				};
				if(task instanceof VZAbstractCancellableTask)
				{
					((VZAbstractCancellableTask) task)
					.addOnCancelListener(listener);	
				}
				
			}

			// The task is queued only after its listener is attached, so a cancel right after
			// queueing can already find and remove it.
			taskQ.add(task);
			
			VZAbstractSchedulerThread schedulerThread = threadsByType.get(task.getTaskType());
			if(schedulerThread != null)
			{
				schedulerThread.newTaskSubmitted(task);
				// The count is taken after adding, so it includes this task; for example, two
				// waiting plus one running gives 3.
				schedulerThread.taskCountChanged(getTotalTaskCountForTaskType(task.getTaskType()));
			}
			
		}
	}

	public void addVZSchedulerCallback(VZSchedulerCallback callback, VZAbstractTaskType taskType)
	{
		// Synchronized on the scheduler, the same lock getQForTaskType and getAllTasksForTaskType
		// use.
		synchronized (this) {
			VZAbstractSchedulerThread schedulerThreadForTaskType = threadsByType.get(taskType);
			if(schedulerThreadForTaskType != null)
			{
				schedulerThreadForTaskType.addVZSchedulerCallback(callback);
			}
		}
	}
	
	public void deleteVZSchedulerCallback(VZSchedulerCallback callback, VZAbstractTaskType taskType)
	{
		synchronized (this) {
			VZAbstractSchedulerThread schedulerThreadForTaskType = threadsByType.get(taskType);
			if(schedulerThreadForTaskType != null)
			{
				schedulerThreadForTaskType.deleteVZSchedulerCallback(callback);
			}
		}
	}
	public void stop()
	{
		// stop schedule threads
		
		if(queuesByType!=null)
		{
			for(VZAbstractTaskType taskType : queuesByType.keySet())
			{
				LinkedBlockingQueue<VZAbstractTask> taskQ = queuesByType.get(taskType);
				taskQ.clear();
			}	
		}
		// From here on, submits and queue lookups see null.
		queuesByType = null;

		for (VZAbstractTaskType taskType : threadsByType.keySet()) {
			try {
				VZAbstractSchedulerThread schedulerThread = threadsByType
						.get(taskType);
				schedulerThread.setStopRequested(true);

				VZAbstractTask currentTask = schedulerThread
						.getCurrentTask();
				if (currentTask != null) {
					if (currentTask instanceof Cancellable) {
						((Cancellable) currentTask).cancel();
					}
					currentTask.deleteAsyncCallbacks();
				}

				// Blocks the calling thread, repeating the interrupt every 500 ms until the
				// scheduler thread has ended.
				while (schedulerThread.isAlive()) {
					schedulerThread.interrupt();
					Log.d("Brightvale", "Scheduler thread is isStopRequested.."
							+ schedulerThread.isStopRequested());
					
					Log.d("Brightvale", "Scheduler thread is alive..sleeping for next 500ms");
					Thread.sleep(500);
				}

				schedulerThread.deleteVZSchedulerCallback();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds a snapshot: the queued tasks of the type, plus the running task of that type's thread
	 * unless it is a Cancellable that is already cancelled. The result is a new list each call.
	 */
	public ArrayList<VZAbstractTask> getAllTasksForTaskType(VZAbstractTaskType taskType)
	{
		ArrayList<VZAbstractTask> allTaskListForType = new ArrayList<>();

		LinkedBlockingQueue<VZAbstractTask> taskQueue = getQForTaskType(taskType);
		synchronized (this) {
			if(taskQueue != null)
			for(VZAbstractTask task : taskQueue)
			{
				allTaskListForType.add(task);
			}
			
			VZAbstractSchedulerThread schedulerThread = threadsByType
					.get(taskType);
			if (schedulerThread != null) {
				VZAbstractTask currentTask = schedulerThread
						.getCurrentTask();

				// The running task is counted only if its own type equals the requested one.
				if(currentTask!=null && currentTask.getTaskType().equals(taskType))
				{
					boolean addTask = true;
					if(currentTask instanceof Cancellable && ((Cancellable)currentTask).isCancelled())
					{
						addTask = false;
					}
					if(addTask)
					{
						allTaskListForType.add(currentTask);		
					}
				}
				
			}
		}
		return allTaskListForType;
	}

	public int getTotalTaskCountForTaskType(VZAbstractTaskType taskType)
	{
		return getAllTasksForTaskType(taskType).size();
	}
	
	/**
	 * Returns null for a type with no queue, or for any type after stop.
	 */
	public LinkedBlockingQueue<VZAbstractTask> getQForTaskType(VZAbstractTaskType taskType)
	{
		synchronized (this) {
			if(queuesByType!=null)
			{
				return queuesByType.get(taskType);	
			}
		}
		return null;		
	}
	
}
