/*
 * loadImage records the newest path for each view in a shared weak map, then starts a background
 * decode. The decode first reads only the bounds, picks a power-of-two sample size, and then
 * decodes the pixels. onPostExecute shows the bitmap only if the view still maps to the same path,
 * then tells the callback.
 */
package com.fenvidor.media.gifmaker.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.model.cache.BackgroundTask;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decodes an image file, sampled down to about the requested size, off the main thread and shows
 * it; a view reused for another path meanwhile is left alone.
 */
public class ImageLoader extends BackgroundTask<String, Void, Bitmap> {
	/**
	 * Weak keys let views be collected. A later request for the same view replaces its path, which
	 * marks older loads as stale.
	 */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	private final ImageView imageView;
	private final String path;
	private final int width;
	private final int height;
	private final BitmapCallback callback;

	private ImageLoader(ImageView imageView, String path, int width, int height, BitmapCallback callback) {
		this.imageView = imageView;
		this.path = path;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	public static void loadImage(ImageView imageView, String path, int width, int height, BitmapCallback callback) {
		requests.put(imageView, path);
		new ImageLoader(imageView, path, width, height, callback).execute(path);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample doubles while both sides would still meet the request. For example, 4000x3000
		// with a 500x500 request goes to 2, then 4, and stops there because 3000/8 = 375 < 500,
		// giving 1000x750.
		while (options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed decode, or a view that has since been given another path, leaves the view
		// untouched and skips the callback.
		if (bitmap == null || !path.equals(requests.get(imageView))) {
			return;
		}
		imageView.setImageBitmap(bitmap);
		if (callback != null) {
			callback.onBitmapLoaded(bitmap);
		}
	}
}
