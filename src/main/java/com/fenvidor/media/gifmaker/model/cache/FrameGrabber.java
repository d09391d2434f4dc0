/*
 * Loads frames of a GIF, a video or ordinary images by URI, keeping full-size decodes in one
 * RetainedImageCache and copies scaled for display in another. A frame URI names its source
 * followed by a last path segment: a frame index for gif, a time for video and rtsp.
 * initDataSource opens a single decoder that is reused while frames come from the same source, and
 * decodeBitmap reads from it under pauseWorkLock, so FrameBitmapTask and FrameLoadTask threads
 * take turns. loadImages fills the caches and notifies a listener, and loadImage shows one frame
 * in an ImageView. Cache init, pause, flush and close are queued as FrameCommandTask numbers.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.GifDecoderUtil;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class FrameGrabber {
	protected Context context;
	private CacheConfig cacheParams;
	private Bitmap loadingBitmap;
	private boolean fadeIn = true;
	/**
	 * Read by the frame tasks: while true they skip cache lookups and decoding and drop their
	 * results.
	 */
	boolean exitTasksEarly = false;
	/**
	 * Frame tasks wait on pauseWorkLock while this is true.
	 */
	protected boolean pauseWork = false;
	/**
	 * Guards the pause wait and all decoder use in decodeBitmap; wait() releases it, so paused
	 * tasks do not hold up decoding.
	 */
	final Object pauseWorkLock = new Object();
	private final Object finalLock = new Object();
	/**
	 * Full-size frames decoded at imageWidth by imageHeight; closeCache sets it to null, after
	 * which lookups skip it and every load decodes.
	 */
	RetainedImageCache cache;
	/**
	 * Copies scaled to reqWidth by reqHeight, the form shown in views.
	 */
	RetainedImageCache activityCache;
	protected Resources resources;

	protected int imageWidth;
	protected int imageHeight;

	/**
	 * Zero until setImageSize is called; used only as the target size of the display copies.
	 */
	protected int reqWidth;
	protected int reqHeight;
	protected ContentResolver contentResolver = null;
	private FrameSource gifDecoder = null;
	/**
	 * Prefix of the open GIF's frame URIs, up to and including the last slash; a frame URI that
	 * does not start with it makes decodeBitmap reopen the decoder.
	 */
	private String gifSource;
	private FFmpegMediaMetadataRetriever mediaMetadataRetriever = null;
	private CacheConfig activityCacheParams;
	
	public FrameGrabber(Context context, int imageWidth, int imageHeight) {
		this.context = context;
		resources = this.context.getResources();
		contentResolver = context.getContentResolver();
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;

	}
	public void setImageSize(int width, int height)
	{
		this.reqWidth = width;
		this.reqHeight = height;
	}

	/**
	 * Replaced by loadImages only when a non-null listener is passed, so null keeps the earlier
	 * one; FrameBitmapTask calls it once per frame.
	 */
	ResultCallback<Object> listener = null;

	public void loadImages(List<String> frames, ResultCallback<Object> listener) {

		if (frames == null || frames.size() == 0) {
			return;
		}
		if (listener != null) {
			this.listener = listener;
		}
		String firstFrame = frames.get(0);

		// The source is opened from the first frame on the calling thread before any task starts,
		// so the tasks find the decoder ready.
		initDataSource(firstFrame);
		for (String frameUri : frames) {
			Logger.debug("FrameGrabber", " loadImages frameUri " + frameUri);
			// Each frame gets its own task on the shared executor, and the listener hears about
			// frames in whatever order their tasks finish.
			new FrameBitmapTask(this).executeOnExecutor(BackgroundTask.executor, frameUri);
		}
	}

	/**
	 * Synchronous version of FrameBitmapTask on the calling thread: a cache hit returns at once,
	 * and a miss decodes and stores the full frame. The display copy is stored only when cache is
	 * set as well.
	 */
	public Bitmap getBitmap(String data) {
		if (data != null) {
			Bitmap value = null;
			if (cache != null) {
				value = cache.get(data);
			}
			if (value == null) {
				value = decodeBitmap(data);
				if (value != null && cache != null) {
					cache.put(data, value);
					if (activityCache != null) {
						Bitmap bitmap = BitmapUtil.scaleBitmap(value, 0, reqWidth, reqHeight, false, true);
						activityCache.put(data, bitmap);
						// The copy is recycled after storing unless scaleBitmap returned the same
						// object, since recycling it would then destroy the returned frame.
						if (bitmap != null && bitmap != value && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
				}
			}
			return value;

		}
		return null;
	}

	/**
	 * A hit in activityCache is shown at once. Otherwise the view gets a placeholder that carries
	 * the new task, so a later loadImage call and the task itself can tell which task owns the
	 * view.
	 */
	public void loadImage(String data, ImageView imageView) {
		if (data != null) {
			BitmapDrawable drawable = null;
			if (activityCache != null) {
				drawable = activityCache.getDrawable(data);
			}
			if (drawable != null) {
				imageView.setImageDrawable(drawable);
			} else if (cancelPotentialWork(data, imageView)) {
				final FrameLoadTask task = new FrameLoadTask(this, imageView);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(resources, loadingBitmap, task);
				imageView.setImageDrawable(asyncDrawable);
				task.executeOnExecutor(BackgroundTask.executor, data);
			}
		}
	}

	public void initActivityCache(Activity activity, CacheConfig params) {
		activityCacheParams = params;
		if (activity != null) {
			activityCache = RetainedImageCache.getOrCreate(activity.getFragmentManager(), activityCacheParams);
		} else {
			activityCache = RetainedImageCache.getOrCreate(activityCacheParams);
		}
		// Command 1 resumes both caches on a background thread; the other init methods queue the
		// same command.
		new FrameCommandTask(this).execute(Integer.valueOf(1));
	}

	public void initMemoryCache(Activity activity, CacheConfig params) {
		this.cacheParams = params;
		if (activity != null) {
			cache = RetainedImageCache.getOrCreate(activity.getFragmentManager(), cacheParams);
		} else {
			cache = RetainedImageCache.getOrCreate(cacheParams);
		}
		new FrameCommandTask(this).execute(Integer.valueOf(1));
	}

	/**
	 * Like initMemoryCache with no activity, so the cache is not tied to a fragment manager.
	 */
	public void initCache(CacheConfig params) {
		this.cacheParams = params;
		cache = RetainedImageCache.getOrCreate(this.cacheParams);
		new FrameCommandTask(this).execute(Integer.valueOf(1));
	}

	public static boolean cancelPotentialWork(Object data, ImageView imageView) {

		final FrameLoadTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final Object bitmapData = bitmapWorkerTask.key;
			if (bitmapData == null || !bitmapData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	static FrameLoadTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getTask();
			}
		}

		return null;
	}

	void setImageWithTransition(ImageView imageView, Drawable drawable) {
		if (fadeIn) {
			// Fades from transparent into the new drawable; startTransition takes milliseconds, so
			// the fade lasts 200 ms.
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(new BitmapDrawable(resources, loadingBitmap));
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}
	
	protected void resumeCache()
	{
		if (cache != null) {
			cache.resume();
		}
		if (activityCache != null) {
			activityCache.resume();
		}
	}
	
	protected void pauseCache()
	{
		if (cache != null) {
			cache.pause();
		}
		if (activityCache != null) {
			activityCache.pause();
		}
	}
	
	protected void flushCache()
	{
		if (cache != null) {
			cache.flush();
		}
		if (activityCache != null) {
			activityCache.flush();
		}

	}
	
	protected void closeCache()
	{
		if (cache != null) {
			cache.close();
			// After this, getBitmap and the frame tasks decode every frame until an init method
			// sets cache again.
			cache = null;
		}
		if (activityCache != null) {
			activityCache.close();
		}
	}
	/**
	 * Queues command 0, which pauses both caches through pauseCache.
	 */
	public void pauseLoading() {
		new FrameCommandTask(this).execute(Integer.valueOf(0));
	}

	public void flushLoading() {
		new FrameCommandTask(this).execute(Integer.valueOf(2));
	}

	public void clearDecoder() {
		gifDecoder = null;
	}
	public void releaseMetadataRetriever() {
		if (mediaMetadataRetriever != null) {
			mediaMetadataRetriever.release();
			mediaMetadataRetriever = null;
		}
	}

	/**
	 * Turns a frame URI into a bitmap scaled to imageWidth by imageHeight and rotated by the URI's
	 * orientation, or returns null when the source or frame cannot be read.
	 */
	final Bitmap decodeBitmap(String data) {
		Uri uri = Uri.parse(data);
		Bitmap bitmap = null;
		boolean recycleSource = false;
		if (bitmap == null) {
			synchronized (pauseWorkLock) {

				// A scheme selects a branch when it is a prefix of that branch's name, so "gif"
				// goes to the GIF branch and "video" or "rtsp" to the retriever branch.
				final String scheme = Uri.parse(data).getScheme().toLowerCase(Locale.getDefault());
				if ("gif".startsWith(scheme)) {
					recycleSource = true;
					if (gifDecoder == null || !data.startsWith(gifSource)) {
						initDataSource(data);
					}
					String framePath = uri.getPath();
					int nameStart = framePath.lastIndexOf("/") + 1;
					String lastSegment = framePath.substring(nameStart);
					try {
						int position = Integer.parseInt(lastSegment);
						if (position < 0) {
							return null;
						}
						bitmap = gifDecoder.getFrame(position);
					} catch (Exception e) {
						return null;
					}
				} else if ("video".startsWith(scheme) || "rtsp".startsWith(scheme)) {
					recycleSource = true;
					// Only a null retriever causes an open, so video frames keep coming from the
					// source already open until releaseMetadataRetriever is called.
					if (mediaMetadataRetriever == null) {
						initDataSource(data);
					}
					String framePath = uri.getPath();
					int nameStart = framePath.lastIndexOf("/") + 1;
					String lastSegment = framePath.substring(nameStart);
					try {
						// The segment is a time passed to getFrameAtTime with OPTION_CLOSEST,
						// which picks the frame nearest that time rather than the nearest key
						// frame.
						long position = Long.parseLong(lastSegment);
						bitmap = mediaMetadataRetriever.getFrameAtTime(position, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
					} catch (Exception e) {
						return null;
					}
				} else {
					if (contentResolver != null) {
						Uri resolved = UriUtils.resolve(uri);
						if (resolved == null) {
							return null;
						} else {
							// Two bytes per pixel of the target size, raised to at least 1 MiB:
							// 640 by 480 gives 614400, which becomes 1048576, while 1024 by 1024
							// gives 2097152 and stays.
							int size = imageWidth * imageHeight * 2;
							if (size <= 1024 * 1024) {
								size = 1024 * 1024;
							}
							bitmap = BitmapUtil.decodeUri(2048, size, resolved, contentResolver, true);
							recycleSource = false;
						}
					} else {
						recycleSource = false;
					}
				}
			}
		}

		// Gif and video frames pass recycleSource=true and content images pass false. scaleBitmap
		// gets recycleSource and its negation.
		if (bitmap != null) {
			int degrees = UriUtils.getOrientation(uri);
			bitmap = BitmapUtil.scaleBitmap(bitmap, degrees, imageWidth, imageHeight, recycleSource, !recycleSource);
		}

		return bitmap;

	}

	/**
	 * Opens the decoder for the URI's scheme unless one is open for the same source (a GIF's
	 * decoder is opened again for another file). Any other scheme just takes the content
	 * resolver. It returns whether a source is ready.
	 */
	protected boolean initDataSource(String data) {
		boolean opened = false;
		Uri uri = Uri.parse(data);
		final String scheme = uri.getScheme().toLowerCase(Locale.getDefault());
		if ("gif".startsWith(scheme)) {
			if (gifDecoder == null || !data.startsWith(gifSource)) {
				if (TextUtils.isEmpty(data)) {
					opened = false;
				} else {
					String gifPath = data.substring(6, data.lastIndexOf("/"));
					gifDecoder = GifDecoderUtil.decode(gifPath);
					gifSource = data.substring(0, data.lastIndexOf("/") + 1);
					opened = true;
				}
			} else {
				opened = true;
			}
		} else if ("video".startsWith(scheme)) {
			if (mediaMetadataRetriever == null) {
				String input = data.substring(8, data.lastIndexOf("/"));
				try {
					mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
					if (input != null) {
						mediaMetadataRetriever.setDataSource(input);
					} else {
						mediaMetadataRetriever.setDataSource(uri.toString(), new HashMap<String, String>());
					}
					opened = true;
				} catch (Exception e) {
					opened = false;
					// With the retriever null again, a later call tries to open it anew; until
					// then the read in decodeBitmap fails inside its try and returns null.
					releaseMetadataRetriever();
					// Frames decode on the executor's threads, so the toast is shown from the main thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, R.string.ERROR_GIF_OPEN, Toast.LENGTH_LONG).show();
						}
					});
				}
			} else {
				opened = true;
			}
		} else if ("rtsp".startsWith(scheme)) {
			if (mediaMetadataRetriever == null) {
				// RTSP URIs go through UriUtils.resolve first, and then the last segment, the
				// frame time, is cut off.
				String input = UriUtils.resolve(uri).toString();
				input = input.substring(0, input.lastIndexOf("/"));
				try {
					mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();
					if (input != null) {
						mediaMetadataRetriever.setDataSource(input);
					} else {
						mediaMetadataRetriever.setDataSource(uri.toString(), new HashMap<String, String>());
					}
					opened = true;
				} catch (Exception e) {
					opened = false;
					releaseMetadataRetriever();
				}
			} else {
				opened = true;
			}
		} else {
			// Other schemes need no decoder; decodeBitmap reads them through the content resolver.
			contentResolver = context.getContentResolver();
			opened = true;
		}
		return opened;
	}
}
