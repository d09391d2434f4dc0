/*
 * Runs a task's doInBackground on a worker thread at background priority, first marking the task
 * invoked, then passes its result to BackgroundTask.finish.
 */
package com.fenvidor.media.gifmaker.model.cache;

class CacheCallable extends WorkerCallable {
	final BackgroundTask	task;

	CacheCallable(BackgroundTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public Object call()
	{
		task.taskInvoked.set(true);
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		return BackgroundTask.finish(task, task.doInBackground(this.params));
	}
}
