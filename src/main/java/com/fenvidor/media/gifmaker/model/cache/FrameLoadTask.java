/*
 * Loads one frame for an ImageView in the background, as started by FrameGrabber.loadImage. After
 * any pause it tries activityCache, then the full-size cache, then decodeBitmap. A full-size
 * result is scaled to the requested size, wrapped as a drawable with rotation 0 and stored in
 * activityCache. Each stage runs only while the view still holds this task's placeholder, and the
 * result is shown only in that case.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.view.BitmapDrawableCompat;
import com.fenvidor.media.gifmaker.view.ScaledBitmapDrawable;

import java.lang.ref.WeakReference;

class FrameLoadTask extends BackgroundTask<String, Void, BitmapDrawable> {
	final FrameGrabber								grabber;
	/**
	 * Weak, so a queued task does not keep a discarded view alive; getAttachedImageView returns
	 * null once the view has been collected.
	 */
	private final WeakReference<ImageView>		imageViewRef;
	/**
	 * Set on the worker thread from params[0]; FrameGrabber.cancelPotentialWork reads it to spot
	 * duplicate work and sees null before the task starts.
	 */
	Object key;

	@Override
	protected BitmapDrawable doInBackground(String... params) {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

		key = params[0];
		String keyString = String.valueOf(key);
		Bitmap bitmap = null;
		BitmapDrawable drawable = null;

		// Wait here if work is paused and the task is not cancelled
		synchronized (grabber.pauseWorkLock) {
			// Rechecked after each wake, so cancel() followed by the notifyAll in onCancelled
			// frees the task even while pauseWork stays true.
			while (grabber.pauseWork && !isCancelled()) {
				try {
					grabber.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		// Retrieve cached bitmap if one is available
		if (grabber.activityCache != null && !isCancelled() && getAttachedImageView() != null && !grabber.exitTasksEarly) {
			 // activityCache holds copies already at display size, so a hit skips scaling.
			 bitmap = grabber.activityCache.getCachedBitmap(keyString);
		}
		if (bitmap== null && !isCancelled() && getAttachedImageView() != null && !grabber.exitTasksEarly) {
			Bitmap bm = null;
			if (grabber.cache != null) {
				bm = grabber.cache.getCachedBitmap(keyString);
			}
			// A full-size frame, from the cache or freshly decoded, is scaled to reqWidth by
			// reqHeight; a fresh decode is not put in the full-size cache here.
			if (bm == null) {
				bm = grabber.decodeBitmap(keyString);
			}
			if(bm!= null){
				bitmap = BitmapUtil.scaleBitmap(bm, 0, grabber.reqWidth, grabber.reqHeight, false, true);
			}
		}
		if (bitmap != null) {
			if (DeviceCompat.supportsScaledDrawable()) {
				// DeviceCompat picks the drawable class. Both are given rotation 0 because
				// decodeBitmap already applied the orientation.
				drawable = new ScaledBitmapDrawable(grabber.resources, bitmap, 0);
			} else {
				drawable = new BitmapDrawableCompat(grabber.resources, bitmap, 0);
			}
			if (grabber.activityCache != null) {
				grabber.activityCache.put(keyString, drawable);
			}
		}

		return drawable;
	}

	@Override
	protected void onPostExecute(BitmapDrawable value) {
		BitmapDrawable drawable = value;
		// A cancelled or exited task drops its result, so a stale frame is never drawn over a
		// newer one.
		if (isCancelled() || grabber.exitTasksEarly) {
			drawable = null;
		}

		final ImageView imageView = getAttachedImageView();
		if (drawable != null && imageView != null) {
			grabber.setImageWithTransition(imageView, drawable);
		}
		Logger.info("FrameGrabber", "doInBackground - finished workCount  ");
	}


	public FrameLoadTask(FrameGrabber grabber, ImageView imageView) {
		this.grabber = grabber;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}

	@Override
	protected void onCancelled(BitmapDrawable value) {
		super.onCancelled(value);
       	synchronized (grabber.pauseWorkLock) {
               grabber.pauseWorkLock.notifyAll();
           }
	}

	/**
	 * Returns the ImageView associated with this task as long as the ImageView's
	 * task still points to this task as well. Returns null otherwise.
	 */
	private ImageView getAttachedImageView() {
		final ImageView imageView = imageViewRef.get();
		final FrameLoadTask bitmapWorkerTask = FrameGrabber.getBitmapWorkerTask(imageView);

		// Identity check: once loadImage reuses the view, its placeholder points to a newer task,
		// so this returns null and the older task stops.
		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}
}
