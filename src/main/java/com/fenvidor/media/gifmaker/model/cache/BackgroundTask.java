/*
 * Runs doInBackground on a thread pool and reports back on the main thread. execute or
 * executeOnExecutor stores the parameters on the worker and queues the FutureTask. When the task
 * ends, finish posts the result to the main thread, which calls onCancelled if cancel was ever
 * called and onPostExecute otherwise. A task cancelled before it runs is reported from the
 * future's done() hook instead.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small AsyncTask: doInBackground runs on the executor, onPostExecute or onCancelled on the main
 * thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	/**
	 * Every task started with execute shares this pool, so at most three doInBackground calls run
	 * at once.
	 */
	public static final Executor executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final WorkerCallable<Params, Result> worker;
	private final FutureTask<Result> future;
	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Checked by done(): once set, done() makes no report of its own.
	 */
	final AtomicBoolean taskInvoked = new AtomicBoolean();

	@SuppressWarnings("unchecked")
	public BackgroundTask() {
		worker = new CacheCallable(this);
		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				// A task cancelled before it ran still reports, through onCancelled.
				if (!taskInvoked.get()) {
					try {
						get();
					} catch (InterruptedException e) {
					} catch (ExecutionException e) {
						// An exception thrown by doInBackground is rethrown from done(), on the
						// executor thread, wrapped in a RuntimeException.
						throw new RuntimeException(e.getCause());
					} catch (CancellationException e) {
						finish(BackgroundTask.this, null);
					}
				}
			}
		};
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * The flag is set before the future is cancelled, so a result posted later still goes to
	 * onCancelled and not to onPostExecute.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(executor, params);
	}

	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// The parameters are stored on the worker before the future is queued, so they are in
		// place when the worker runs.
		worker.params = params;
		exec.execute(future);
		return this;
	}

	/**
	 * Hands the result to the main thread and returns it unchanged.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Object finish(final BackgroundTask task, final Object result) {
		// Posted, not called, so the callbacks always run on the main looper whatever thread
		// finishes the task.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (task.isCancelled()) {
					task.onCancelled(result);
				} else {
					task.onPostExecute(result);
				}
			}
		});
		return result;
	}
}
