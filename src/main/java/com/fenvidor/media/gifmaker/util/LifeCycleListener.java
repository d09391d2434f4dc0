/*
 * Declares four callbacks an observer receives as a MonitoredActivity is created, started, stopped
 * and destroyed; each callback is given that activity.
 */
package com.fenvidor.media.gifmaker.util;

/**
 * Receives the lifecycle events of a MonitoredActivity.
 */
public interface LifeCycleListener {
	public void onActivityCreated(MonitoredActivity activity);

	public void onActivityStarted(MonitoredActivity activity);

	public void onActivityStopped(MonitoredActivity activity);

	public void onActivityDestroyed(MonitoredActivity activity);
}
