/*
 * Gives a task without cancellation the same progress and file-name reporting. Work code reports
 * through mOnProgressListener and mFileNameListener, which keep the latest values and pass them to
 * snapshots of the registered listeners. Listeners added later are caught up at once. The
 * constructor wraps the callback left by the superclass: every result is forwarded, then both
 * listener lists are cleared, so a later run of the same object starts with no listeners.
 */
package com.telvobex.mobility.framework.task;

import androidx.annotation.NonNull;

import com.telvobex.mobility.framework.VZStringUtils;

import java.util.Vector;

/**
 * Base for tasks that report their <code>Progress</code> and the file name under sync to their listeners
 * along with the <code>Result</code>.
 *
 */
abstract public class VZAbstractSyncableTask extends VZAbstractTask implements Syncable {
	
	public int progressStep;
	
	public double progressCurrent;
	
	public double progressTotal;
	
	public Vector<OnProgressListener> progressListeners = new Vector<OnProgressListener>();
	
	public Vector<FileNameListener> fileNameListeners = new Vector<FileNameListener>();
	public String fileName;
	
	/**
	 * Overrides previous mAsyncCallback of super class to do additional work of:<br>
	 * clearing list of listeners
	 * @param taskType
	 */
	public VZAbstractSyncableTask(VZAbstractTaskType taskType) {
		super(taskType);
		
		// Unlike the cancellable variant, there is no cancelled check here. Every result and
		// failure reaches the previous callback, and the lists are cleared only after that
		// callback returns.
		final AsyncCallback previousCallback = mAsyncCallback;		
		mAsyncCallback = new AsyncCallback() {

			@Override
			public void onSuccess(Object object) {

				previousCallback.onSuccess(object);
				progressListeners.clear();
				fileNameListeners.clear();
			}

			@Override
			public void onFailure(Exception exception) {

				previousCallback.onFailure(exception);
				progressListeners.clear();
				fileNameListeners.clear();
			}
		};
	}
	
	public OnProgressListener mOnProgressListener = new OnProgressListener() {

		@Override
		public void onProgress(int step, double currentProgress, double totalProgress) {

			progressStep = step;
			progressCurrent = currentProgress;
			progressTotal = totalProgress;
			
			// Iterates over a copy, so a listener may add or remove listeners while being called
			// without disturbing this loop.
			for (OnProgressListener onProgressListener : getProgressListeners()) 
			{
				onProgressListener.onProgress(step, currentProgress, totalProgress);
			}
		}
	};
	
	public FileNameListener mFileNameListener = new FileNameListener() {

		@Override
		public void fileNameUnderSync(String fileName) {
			
			VZAbstractSyncableTask.this.fileName = fileName;

			for(FileNameListener fileNameListener : getFileNameListeners())
			{
				fileNameListener.fileNameUnderSync(fileName);
			}
		}
	};
	
	/**
	 * Nothing is sent when the current name is null or empty.
	 */
	public void addFileNameListener(FileNameListener listener) {
		
		synchronized (this) 
		{
			if(!fileNameListeners.contains(listener))
				fileNameListeners.add(listener);
		}
		
		/*
		 * Pass the current file name to the new listener right away.
		 */
		if(!VZStringUtils.isNullOrEmpty(fileName))
			listener.fileNameUnderSync(fileName);
	}

	/**
	 * A duplicate is not added again, yet it still receives the current values. Before any report,
	 * these are 0, 0.0 and 0.0.
	 */
	public void addOnProgressListener(OnProgressListener listener) {
		
		synchronized (this) 
		{
			if(!progressListeners.contains(listener))
				progressListeners.add(listener);
		}

		/*
		 * Pass the current progress to the new listener right away.
		 */
		listener.onProgress(progressStep, progressCurrent, progressTotal);
	}
	
	@NonNull
	public final FileNameListener[] getFileNameListeners() {
		
		synchronized (this) {
			FileNameListener[] listeners = new FileNameListener[fileNameListeners.size()];
			fileNameListeners.toArray(listeners);
			return listeners;
		}
	}
	
	@NonNull
	public final OnProgressListener[] getProgressListeners() {

		synchronized (this) {
			OnProgressListener[] listeners = new OnProgressListener[progressListeners.size()];
			progressListeners.toArray(listeners);
			return listeners;
		}
	}
	
	public int countFileNameListener() 
	{
		return fileNameListeners.size();
	}
	
	public int countOnProgressListener() 
	{
		return progressListeners.size();
	}
	
	public synchronized void deleteFileNameListener() 
	{
		fileNameListeners.clear();
	}
	
	public synchronized void deleteOnProgressListener() 
	{
		progressListeners.clear();
	}
	
	/**
	 * After this, mOnProgressListener no longer stores values in the fields above or feeds the
	 * registered list, unless the replacement does so itself.
	 */
	public void setOnProgressListener(OnProgressListener listener) {
		
		mOnProgressListener = listener;
	}
	
	public synchronized void deleteFileNameListener(FileNameListener listener) 
	{
		fileNameListeners.remove(listener);
	}
	
	public synchronized void deleteOnProgressListener(OnProgressListener listener) 
	{
		progressListeners.remove(listener);
	}
	
}
