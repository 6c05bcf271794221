/*
 * Keeps a set of tasks and hands every one of them to the shared VZScheduler on each tick of a
 * daemon Timer. addPeriodicTask records a task together with a copy of its callback vector. When
 * the timer fires and a task has no callbacks left, a fresh copy of that saved vector is put back
 * before the task is resubmitted, so each run reports to the same callbacks. start must be called
 * to begin ticking, and stop empties both collections and cancels the timer, so tasks must be
 * added again before a later start. The tasks vector also serves as the lock for adding, for each
 * tick and for stopping.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.VZScheduler;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The object of this class is used to schedule the periodic task using timer.
 * Add the periodic task to this class and helps to execute the same after each
 * given period.
 * 
 */
public class VZPeriodicTaskScheduler {

	private VZScheduler scheduler;
	private Vector<VZAbstractTask> tasks = new Vector<VZAbstractTask>();
	/**
	 * Holds a snapshot of each task's callbacks taken when the task is added. It is cloned again
	 * on restore, so the snapshot itself is never handed to a task.
	 */
	private HashMap<VZAbstractTask, Vector<AsyncCallback>> taskCallbacks = new HashMap<VZAbstractTask, Vector<AsyncCallback>>();

	private Timer timer;
	private TimerTask task;

	public VZPeriodicTaskScheduler(VZScheduler scheduler) {
		this.scheduler = scheduler;

	}

	public void addPeriodicTask(VZAbstractTask task) {
		synchronized (tasks) {
			if (tasks != null) {
				tasks.add(task);
				taskCallbacks.put(task, (Vector<AsyncCallback>) task.getAsyncCallbackVector().clone());
			}
		}

	}

	public void start() {

		// true makes the timer thread a daemon, so it does not keep the process alive.
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				synchronized (tasks) {

					Log.i(VZConfig.APP_TAG, "Periodic Task execution begins...");

					if (tasks != null && tasks.size() > 0) {

						try {
							Iterator<VZAbstractTask> iterator = tasks.iterator();
							while (iterator.hasNext()) {

								VZAbstractTask task = iterator.next();
								// Each task is tried on its own, so an exception from one task is
								// logged and the loop goes on to the next.
								try {
									// check if the task call backs are already
									// set. If not copy the callbacks from
									// taskCallback HashMap

									if (task.countAsyncCallbacks() == 0) {
										task.setAsyncCallbackVector((Vector<AsyncCallback>) taskCallbacks.get(task).clone());
									}

									scheduler.submitTask(task);

								} catch (Exception e) {
									Log.e(VZConfig.APP_TAG, "Exception while executing periodic task");
									e.printStackTrace();
								}

							}
						} catch (Exception e) {
							Log.e(VZConfig.APP_TAG, "Something wrong with Periodic scheduler!");
							e.printStackTrace();
						}

					}

					Log.i(VZConfig.APP_TAG, "Periodic Task execution completed...");

				}

			}
		};

		// runs immediately, then every 3 minutes
		timer.schedule(task, 0, 180000L);

		Log.i(VZConfig.APP_TAG, "Periodic Task scheduler started...");

	}

	public synchronized void stop() {
		synchronized (tasks) {
			try {
				tasks.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				taskCallbacks.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (timer != null) {
				timer.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dropping the references lets a later start build a new Timer, because a cancelled Timer
		// cannot be rescheduled.
		timer = null;
		task = null;
		Log.i(VZConfig.APP_TAG, "Periodic Task scheduler stopped...");
	}

}
