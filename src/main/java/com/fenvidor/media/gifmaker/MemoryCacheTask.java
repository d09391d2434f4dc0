package com.fenvidor.media.gifmaker;


/**
 * Computes and stores the safe size used by the app.
 */
class MemoryCacheTask implements Runnable {
	
	/** The app. */
	final GifApp app;

	/**
	 * Instantiates a new memory cache task.
	 *
	 * @param gifApp the gif app
	 */
	MemoryCacheTask(GifApp gifApp) {
		this.app = gifApp;
	}

	@Override
	public void run() {
		// Any error below is swallowed, and in that case nothing is stored.
		int cacheSize = 1024 * 1024;
		try {
			int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(),
					Integer.MAX_VALUE);
			// Above 1 MiB, a fifth is used if that is over 1 MiB, else a third if that is, else 1
			// MiB stays. For example, 4194304 gives 4194304 / 3 = 1398101. At or below 1 MiB, the
			// value is used as is.
			if (maxMemory > 1024 * 1024) {
				if (maxMemory / 5 > 1024 * 1024) {
					cacheSize = maxMemory / 5;
				} else if (maxMemory / 3 > 1024 * 1024) {
					cacheSize = maxMemory / 3;
				}
			} else {
				cacheSize = maxMemory;
			}
			ActionHelper.setSafelySize(
					app.getApplicationContext(), cacheSize);
		} catch (final OutOfMemoryError e) {
		} catch (final Exception e) {
		}
	}
}
