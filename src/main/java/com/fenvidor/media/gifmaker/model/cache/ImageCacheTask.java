package com.fenvidor.media.gifmaker.model.cache;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.view.BitmapDrawableCompat;
import com.fenvidor.media.gifmaker.view.ScaledBitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Loads one cached or decoded image for a bound ImageView. params[0] is the key, and an optional
 * params[1] gives the cropped flag.
 */
class ImageCacheTask extends BackgroundTask {
	final ImageCache cache;
	private final WeakReference<ImageView> imageViewRef;
	Object key;

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Object value) {
		showBitmap((BitmapDrawable) value);
	}

	@Override
	protected void onCancelled(Object value) {
		releaseWaiters((BitmapDrawable) value);
	}

	public ImageCacheTask(ImageCache cache, ImageView imageView) {
		this.cache = cache;
		this.imageViewRef = new WeakReference<ImageView>(imageView);
	}

	/**
	 * The actual decoding of the bitmap images happens here
	 */
	protected BitmapDrawable loadBitmap(Object... params) {
		int rotation = 0;
		boolean cropped = true;
		// This raises the priority set by CacheCallable back to default, so visible images decode
		// ahead of other background work.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
		BitmapDrawable drawable = null;
		Bitmap bitmap;
		key = params[0];
		String keyString = String.valueOf(key);
		if (params.length == 2) {
			cropped = Boolean.parseBoolean(String.valueOf(params[1]));
		}

		/**
		 * Wait here if work is paused and the task is not cancelled
		 */
		synchronized (cache.pauseWorkLock) {
			// Waiters wake on notifyAll from releaseWaiters or a resume. Only a cancelled task or
			// a cleared pause flag leaves the loop, and an interrupt just re-checks.
			while (cache.paused && !isCancelled()) {
				try {
					cache.pauseWorkLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Retrieve cached bitmap if one is available
		 */
		if (cache.mediaCache != null && !isCancelled() && getImageView() != null && !cache.exitTasksEarly) {
			bitmap = cache.mediaCache.getCachedBitmap(keyString);
		} else {
			bitmap = null;
		}

		/**
		 * Load the bitmap from the filesystem
		 */
		decode: {
			// A labeled block lets a successful content-id path skip the plain decode below.
			if (bitmap == null && !isCancelled() && getImageView() != null && !cache.exitTasksEarly) {
				try {
					Uri uri = Uri.parse(keyString);
					// parseId gives -1 when the path has no last segment, and that case goes to
					// the plain decode.
					long id = ContentUris.parseId(uri);
					String rotationParam;
					// Query "r" gives rotation and "v" gives cropped. A missing or non-numeric "r"
					// throws, which falls through to decodeBitmap.
					rotationParam = uri.getQueryParameter("r");
					rotation = Integer.parseInt(rotationParam);
					cropped = Boolean.parseBoolean(uri.getQueryParameter("v"));
					if (id == -1) {
						bitmap = cache.decodeBitmap(params[0]);
					} else {
						bitmap = cache.getThumbnail(id, rotation, cropped);
					}
					break decode;
				} catch (Exception e) {
				}
				bitmap = cache.decodeBitmap(params[0]);
			}
		}
		if (bitmap != null) {
			if (DeviceCompat.supportsScaledDrawable()) {
				drawable = new ScaledBitmapDrawable(cache.context, bitmap, rotation);
			} else {
				drawable = new BitmapDrawableCompat(cache.context, bitmap, rotation);
			}
			if (cache.mediaCache != null) {
				cache.mediaCache.put(keyString, drawable);
			}
		}

		return drawable;
	}

	/**
	 * Shows the loaded drawable in the attached ImageView
	 */
	protected void showBitmap(BitmapDrawable drawable) {
		// A result that arrives after cancellation or early exit is dropped, not shown.
		if (isCancelled() || cache.exitTasksEarly) {
			drawable = null;
		}

		final ImageView imageView = getImageView();
		if (drawable != null && imageView != null) {
			cache.setImageWithTransition(imageView, drawable);
		}
		Logger.info("ImageWorker", "doInBackground - finished workCount  ");
	}

	protected void releaseWaiters(BitmapDrawable drawable) {
		super.onCancelled(drawable);
		synchronized (cache.pauseWorkLock) {
			cache.pauseWorkLock.notifyAll();
		}
	}

	/**
	 * Returns the ImageView associated with this task as long as the ImageView's
	 * task still points to this task as well. Returns null otherwise.
	 */
	private ImageView getImageView() {
		final ImageView imageView = imageViewRef.get();
		// A view recycled for another key now points at a different task, so this task must not
		// write into it.
		final ImageCacheTask bitmapWorkerTask = ImageCache.getBitmapWorkerTask(imageView);
		if (this == bitmapWorkerTask) {
			return imageView;
		}

		return null;
	}
}
