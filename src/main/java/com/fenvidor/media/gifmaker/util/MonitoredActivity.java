package com.fenvidor.media.gifmaker.util;

import android.os.Bundle;

import com.fenvidor.media.gifmaker.BaseActivity;

import java.util.ArrayList;

/**
 * A superclass of Activity that forwards its lifecycle events to registered
 * listeners. To use this class, override whatever lifecycle methods you need,
 * but make sure to call super.onXXX().
 */
public abstract class MonitoredActivity extends BaseActivity {

	/**
	 * Listeners run in registration order, after the superclass has handled each event.
	 */
	private final ArrayList<LifeCycleListener> lifecycleListeners = new ArrayList<LifeCycleListener>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list is iterated directly, so a listener that adds or removes listeners during a
		// callback causes a ConcurrentModificationException.
		for (LifeCycleListener listener : lifecycleListeners) {
			listener.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : lifecycleListeners) {
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycleListener listener : lifecycleListeners) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycleListener listener : lifecycleListeners) {
			listener.onActivityStopped(this);
		}
	}
}
