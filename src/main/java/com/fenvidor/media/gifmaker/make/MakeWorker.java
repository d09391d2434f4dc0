/*
 * Callers change the queue through synchronized methods that end in notifyAll. The worker thread
 * blocks in nextWork until ready is set and an unpaused job is queued, then runs that job's task
 * in run and clears the running job. Task callbacks become broadcasts: 0 for progress, 1 for a
 * saved result and 9 for an error. Type 6 announces a queued job and type 8 asks the screen to
 * answer. startQueue must be called once before anything runs.
 */
package com.fenvidor.media.gifmaker.make;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Runs the queued jobs one at a time, in the order they were added, each through a GifMakeTask,
 * and broadcasts their state on the make action. Jobs are keyed by their gifPath. Nothing runs
 * until the screen has answered the type 8 broadcast (setReady).
 */
public class MakeWorker extends Thread implements GifMakeListener {

    private final MakeService service;
    /**
     * Insertion order sets the run order; pauseWork rebuilds the map to move a job to the front.
     */
    private final LinkedHashMap<String, Bundle> works = new LinkedHashMap<String, Bundle>();
    /**
     * nextWork skips these paths until resumeQueue clears the set or removeWork drops one of them.
     */
    private final Set<String> paused = new HashSet<String>();
    /**
     * Set together in nextWork and cleared together in run, both under the lock. They are non-null
     * only for the job taken off the queue.
     */
    private GifMakeTask task;
    private String taskPath;
    private boolean started = false;
    private boolean ready = false;
    private boolean shutdown = false;

    public MakeWorker(MakeService service) {
        super("MakeWorker");
        this.service = service;
    }

    public boolean isStarted() {
        return started;
    }

    public synchronized void startQueue() {
        started = true;
        // A Thread can be started only once, so a second call throws; isStarted lets callers check
        // first.
        start();
        broadcast(8, null);
    }

    /**
     * Releases paused jobs and lists the queue again for a screen that opened later.
     */
    public synchronized void resumeQueue() {
        paused.clear();
        // The running job has already been taken out of works, so it is announced on its own and
        // first.
        if (taskPath != null) {
            broadcastAdded(taskPath, task.getExtras());
        }
        for (String gifPath : works.keySet()) {
            broadcastAdded(gifPath, works.get(gifPath));
        }
        broadcast(8, null);
        notifyAll();
    }

    public synchronized void addWork(String gifPath, Bundle extra) {
        // A path that is already running or queued is ignored, and no broadcast is sent for it.
        if (!gifPath.equals(taskPath) && !works.containsKey(gifPath)) {
            works.put(gifPath, extra);
            broadcastAdded(gifPath, extra);
            notifyAll();
        }
    }

    public synchronized void removeWork(String gifPath) {
        works.remove(gifPath);
        paused.remove(gifPath);
        cancelTask(gifPath);
    }

    /**
     * A running job is stopped and queued again in front, to be made from the start on resume.
     */
    public synchronized void pauseWork(String gifPath) {
        paused.add(gifPath);
        if (gifPath.equals(taskPath)) {
            // For example, works {B, C} with A running becomes {A, B, C}. A stays paused, so
            // nextWork passes over it and runs B.
            LinkedHashMap<String, Bundle> rest = new LinkedHashMap<String, Bundle>(works);
            works.clear();
            // The running task's extras are put back, so a restart gets the same bundle.
            works.put(gifPath, task.getExtras());
            works.putAll(rest);
            task.cancel();
        }
    }

    public synchronized void cancelWork(String gifPath) {
        works.remove(gifPath);
        cancelTask(gifPath);
    }

    /**
     * Not synchronized itself, so it is only called from methods that already hold the lock.
     */
    private void cancelTask(String gifPath) {
        if (gifPath.equals(taskPath)) {
            task.cancel();
        }
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
        notifyAll();
    }

    public synchronized void shutdown() {
        shutdown = true;
        works.clear();
        if (task != null) {
            task.cancel();
        }
        notifyAll();
    }

    private synchronized String nextWork() throws InterruptedException {
        while (!shutdown) {
            if (ready) {
                // The loop returns at once after works.remove, so the modified key set is never
                // iterated further.
                for (String gifPath : works.keySet()) {
                    if (!paused.contains(gifPath)) {
                        taskPath = gifPath;
                        task = new GifMakeTask(service, gifPath, works.remove(gifPath), this);
                        return gifPath;
                    }
                }
            }
            // wait releases the lock, so addWork, setReady, resumeQueue and shutdown can run and
            // wake this loop. The conditions are checked again after each wake.
            wait();
        }
        return null;
    }

    @Override
    public void run() {
        try {
            while (nextWork() != null) {
                // Runs without holding the lock, so calls such as pauseWork and cancelWork can
                // take it and reach task.cancel meanwhile.
                task.start();
                synchronized (this) {
                    // Cleared under the lock so other methods never see a task without its path.
                    task = null;
                    taskPath = null;
                }
            }
        } catch (InterruptedException e) {
            // the service is going away
        }
    }

    private void broadcastAdded(String gifPath, Bundle extra) {
        Intent intent = newIntent(6, gifPath);
        // workPath is null when the job has no extras bundle.
        intent.putExtra("workPath", extra == null ? null : extra.getString("workPath"));
        intent.putExtra("is_paused", paused.contains(gifPath));
        service.sendBroadcast(intent);
    }

    private void broadcast(int type, String gifPath) {
        service.sendBroadcast(newIntent(type, gifPath));
    }

    private Intent newIntent(int type, String gifPath) {
        Intent intent = new Intent("com.fenvidor.media.gifmaker.Make_Action");
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(service.getPackageName());
        intent.putExtra("type", type);
        intent.putExtra("url", gifPath);
        return intent;
    }

    @Override
    public void onTaskStarted(GifMakeTask task) {
    }

    @Override
    public void onTaskProgress(GifMakeTask task) {
        // The task title is sent as "url", the key that the screen's rows are matched by.
        Intent intent = newIntent(0, task.getTitle());
        intent.putExtra("process_progress", task.getStatus());
        intent.putExtra("extra_time", task.getResultProgress());
        service.sendBroadcast(intent);
    }

    @Override
    public void onTaskSaved(GifMakeTask task) {
        Intent intent = newIntent(1, task.getTitle());
        intent.putExtra("resultUri", task.getResultUri());
        service.sendBroadcast(intent);
    }

    @Override
    public synchronized void onTaskError(GifMakeTask task, Throwable error) {
        // a paused job waits in the queue instead of failing
        if (!paused.contains(task.getTitle())) {
            // Type 9 makes the screen mark that row as failed.
            broadcast(9, task.getTitle());
        }
    }
}
