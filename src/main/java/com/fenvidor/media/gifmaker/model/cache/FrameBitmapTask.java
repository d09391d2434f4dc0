/*
 * Decodes one frame for FrameGrabber.loadImages in the background and reports it through the
 * grabber's listener instead of to a view. A task first blocks while the grabber is paused, then
 * looks in the full-size cache. A hit is stored back as a drawable. A miss is decoded and stored
 * at full size, and a copy scaled to the requested size goes into activityCache. The listener gets
 * the key with "" when a frame was produced, or null when none was.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.view.FallbackBitmapDrawable;

class FrameBitmapTask extends BackgroundTask<String, Void, Bitmap> {
	final FrameGrabber grabber;
	/**
	 * Set from params[0] on the worker thread and read by both callbacks, so it is still null if
	 * the task is cancelled before it runs.
	 */
	private Object key;

	public FrameBitmapTask(FrameGrabber grabber) {
		this.grabber = grabber;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
		// Wait here if work is paused and the task is not cancelled
		synchronized (grabber.pauseWorkLock) {
			// Rechecked after every wake, so a cancelled task leaves the loop even while pauseWork
			// stays true.
			while (grabber.pauseWork && !isCancelled()) {
				try {
					grabber.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		key = params[0];
		String keyString = String.valueOf(key);
		Bitmap value = null;
		if (grabber.cache != null && !isCancelled() && !grabber.exitTasksEarly) {
			value = grabber.cache.getCachedBitmap(keyString);

		}
		//Add to sync cache
		if (value != null) {
			BitmapDrawable drawable = null;
			if (DeviceCompat.supportsScaledDrawable()) {
				drawable = new BitmapDrawable(grabber.resources, value);
			} else {
				drawable = new FallbackBitmapDrawable(grabber.resources, value);
			}
			if (grabber.cache != null) {
				grabber.cache.put(keyString, drawable);
			}
		}
		if (value == null && !isCancelled() && !grabber.exitTasksEarly) {
			value = grabber.decodeBitmap(keyString);
			if (value != null) {
				if (grabber.cache != null) {
					grabber.cache.put(keyString, value);
				}
				// The scaled copy is only for activityCache; it is recycled once stored, and the
				// full-size value is what the task returns.
				Bitmap bitmap = BitmapUtil.scaleBitmap(value, 0, grabber.reqWidth, grabber.reqHeight,
						false, true);
				if (grabber.activityCache != null) {
					grabber.activityCache.put(keyString, bitmap);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}

		return value;
	}

	@Override
	protected void onPostExecute(Bitmap value) {
		Bitmap bitmap = value;
		if (isCancelled() || grabber.exitTasksEarly) {
			bitmap = null;
		}
		// The bitmap itself is not passed on, only "" for success or null for no frame, so it is
		// recycled right after.
		grabber.listener.onUpdate(key, bitmap != null ? "" : null);
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		Logger.info("FrameGrabber", "onPostExecute - finished workCount  ");
	}

	@Override
	protected void onCancelled(Bitmap value) {
		super.onCancelled(value);
		grabber.listener.onUpdate(key,  value == null ? null : "");
		if (value != null) {
			if (!value.isRecycled()) {
				value.recycle();
			}
		}
		// Wakes every task waiting in the pause loop so each can recheck whether it was cancelled.
		synchronized (grabber.pauseWorkLock) {
			grabber.pauseWorkLock.notifyAll();
		}
		Logger.info("FrameGrabber", "onCancelled - finished workCount  ");
	}
}
