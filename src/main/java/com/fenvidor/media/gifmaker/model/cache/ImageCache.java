/*
 * Puts images into ImageViews, answering from memory on the main thread and otherwise decoding on
 * BackgroundTask's pool. load tags the view with an AsyncDrawable that points to its task, which
 * lets a later load for the same view either keep that task or cancel it. decodeBitmap turns a
 * key, which is a media URI or a plain path, into a bitmap cropped to imageWidth x imageHeight.
 * mediaCache stays null until init, and every cache call checks for that.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmaker.view.ScaledBitmapDrawable;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Loads images into ImageViews off the main thread through a memory and disk cache. The key is a
 * media URI (see UriUtils) or a file path.
 */
public class ImageCache {
	protected Context context;
	final Object pauseWorkLock = new Object();
	boolean paused = false;
	boolean exitTasksEarly = false;
	MediaCache mediaCache;
	protected int imageWidth;
	protected int imageHeight;
	private Bitmap loadingBitmap;

	public ImageCache(Context context, int imageWidth, int imageHeight) {
		this.context = context;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		// Placeholder shown while a task is still loading the image.
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
	}

	public void init(Context context, CacheConfig config) {
		mediaCache = new MediaCache(config);
		new CacheCommandTask(this).execute(Integer.valueOf(1));
	}

	/**
	 * Shows a cached image at once, else starts a task unless one for the same key is running.
	 */
	public void load(String key, boolean cropped, ImageView imageView) {
		// Only memory is checked here, because disk reads are too slow for the main thread; before
		// init nothing is cached.
		BitmapDrawable drawable = mediaCache == null ? null : mediaCache.getDrawable(key);
		if (drawable != null) {
			imageView.setImageDrawable(new ScaledBitmapDrawable(context, drawable.getBitmap(),
					UriUtils.getOrientation(Uri.parse(key))));
			return;
		}
		ImageCacheTask running = getBitmapWorkerTask(imageView);
		if (running != null) {
			// If the view is already loading this key, that task is kept. If it is loading another
			// key, that task is cancelled so its result cannot land in a view that now shows
			// something else.
			if (key.equals(running.key)) {
				return;
			}
			running.cancel(true);
		}
		ImageCacheTask task = new ImageCacheTask(this, imageView);
		// The placeholder has to be set before the task starts, so getBitmapWorkerTask can find
		// the task through the view.
		imageView.setImageDrawable(new AsyncDrawable(context.getResources(), loadingBitmap, task));
		task.executeOnExecutor(BackgroundTask.executor, key, cropped);
	}

	static ImageCacheTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				BackgroundTask task = ((AsyncDrawable) drawable).getTask();
				if (task instanceof ImageCacheTask) {
					return (ImageCacheTask) task;
				}
			}
		}
		return null;
	}

	void setImageWithTransition(ImageView imageView, BitmapDrawable drawable) {
		// Fades in over 200 ms from a transparent layer.
		TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), drawable });
		imageView.setImageDrawable(td);
		td.startTransition(200);
	}

	/**
	 * Decodes the file behind a key to about imageWidth x imageHeight; videos give a frame.
	 */
	Bitmap decodeBitmap(Object data) {
		String keyString = String.valueOf(data);
		Uri uri = Uri.parse(keyString);
		// A key with no scheme is already a file path.
		String path = uri.getScheme() == null ? keyString : UriUtils.getPath(uri);
		if (path == null) {
			return null;
		}
		Bitmap bitmap;
		if (UriUtils.isVideoUri(uri)) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image size first, so the sample size can be chosen without decoding
			// any pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles the sample size while both halved sides still reach the target. For example,
			// 4000x3000 with a 200x200 target goes to 2, 4 and 8, then stops because 3000/16 = 187
			// is below 200, and decodes at 500x375.
			while (options.outWidth / (options.inSampleSize * 2) >= imageWidth
					&& options.outHeight / (options.inSampleSize * 2) >= imageHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		if (bitmap == null) {
			return null;
		}
		// Crops the centre to exactly imageWidth x imageHeight and recycles the larger bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, imageWidth, imageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * The store's own thumbnail of a row; none here, subclasses read the media store.
	 */
	Bitmap getThumbnail(long id, int rotation, boolean video) {
		// Returning null sends callers to decodeBitmap instead.
		return null;
	}

	public void pause() {
		if (mediaCache != null) {
			mediaCache.pause();
		}
	}

	public void resume() {
		if (mediaCache != null) {
			mediaCache.resume();
		}
	}

	public void flush() {
		if (mediaCache != null) {
			mediaCache.flush();
		}
	}

	public void close() {
		if (mediaCache != null) {
			mediaCache.close();
		}
	}

	public boolean isClosed() {
		// Also true before init, when there is no cache yet.
		return mediaCache == null || mediaCache.isClosed();
	}
}
