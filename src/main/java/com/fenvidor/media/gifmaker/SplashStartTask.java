package com.fenvidor.media.gifmaker;

/**
 * Marks the app as installed and starts the main activity.
 */
class SplashStartTask implements Runnable {
	
	/** The activity. */
	final SplashScreenActivity activity;

	/**
	 * Instantiates a new splash start task.
	 *
	 * @param activity the splash activity
	 */
	SplashStartTask(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The installed flag is stored before the main activity starts.
		ActionHelper.setInstalled(activity, true);
		activity.startMainActivity();
	}
}
