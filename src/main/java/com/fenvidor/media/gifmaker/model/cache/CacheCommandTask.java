/*
 * Runs one ImageCache command in the background: params[0] of 0, 1, 2 or 3 pauses, resumes,
 * flushes or closes the cache, any other number does nothing, and the result is always null.
 */
package com.fenvidor.media.gifmaker.model.cache;

public class CacheCommandTask extends BackgroundTask {
	final ImageCache	cache;

	@Override
	protected Object doInBackground(Object... params)
	{
		return runCommand(params);
	}

	protected CacheCommandTask(ImageCache cache)
	{
		this.cache = cache;
	}

	protected Void runCommand(Object... params)
	{
		int command = (Integer) params[0];
		switch (command) {
			case 0:
				cache.pause();
			break;
			case 1:
				cache.resume();
			break;
			case 2:
				cache.flush();
			break;
			case 3:
				cache.close();
			break;
		}
		return null;
	}
}
