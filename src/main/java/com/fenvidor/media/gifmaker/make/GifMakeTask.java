/*
 * Builds an animated GIF from a project restored from a Bundle, then registers the output through
 * MediaManager. start runs onPreExecute, doInBackground and onPostExecute in turn on the calling
 * thread. doInBackground calls createGif, which takes one of two paths: it walks the project
 * frames through GifPlayer, optionally passing each through a filter on a HandlerThread, or, for
 * mediaType 3, it lays a decoded GIF over a still background. Progress reaches the listener
 * through onProgressUpdate, and cancel sets flags that the loops check between frames. On success,
 * onPostExecute records resultUri and rewrites the project JSON at workPath.
 */
package com.fenvidor.media.gifmaker.make;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.FilterEngine;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifPlayer;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.model.cache.CacheConfig;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.PathUtil;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class GifMakeTask {
	private long baseElapsed;
	private long encodeTime;
	/**
	 * Denominator for percent progress and ETA; set from countActiveFrames or from the decoded
	 * frame count.
	 */
	private int frameTotal;
	/**
	 * Copied from project.round in createGif and passed to BitmapUtil.crop in createGifFromImages.
	 */
	int round;
	private long decodeTime;
	private Throwable error;
	private long preTime;
	/**
	 * Holds the first argument of the latest onProgressUpdate call, normally a percentage.
	 */
	private int status;
	private Bundle extras;
	private String title;
	private String tempDir;
	private Uri workUri;
	FrameGrabber cacheManager;
	private boolean cancelled;
	private GifMakeListener listener;
	private Context context;
	/**
	 * Stays -1 until the first frame is timed; the ETA is measured from this point.
	 */
	private long frameStartTime;
	private long elapsedOffset;
	private boolean stopped;
	public int gifDelay;
	private GifInfo project;
	/**
	 * Multiplier on each frame's delay, copied from project.delayFactor.
	 */
	private float speed;
	/**
	 * Holds the second argument of onProgressUpdate: an ETA in ms, or 0/-1 when none is available.
	 */
	private long resultProgress;

	// 用于滤镜处理
	private HandlerThread filterThread = null;
	/**
	 * Posts to filterThread's looper; it is non-null only when filter is set.
	 */
	private Handler filterHandler = null;
	FilterEngine filter;
	/**
	 * Monitor shared with FrameReadyListener, which notifies it once a filtered frame is ready.
	 */
	Object frameLock = new Object();
	/**
	 * Written by the filter callback and read by waitForFrame after it wakes.
	 */
	Bitmap frameBitmap = null;

	public GifMakeTask(Context context, String title, Bundle extras,
			GifMakeListener listener) {
		error = null;
		cancelled = false;
		frameStartTime = -1L;
		speed = 1.0f;
		stopped = false;
		frameTotal = 0;
		filterThread = null;
		filterHandler = null;
		filter = null;
		frameLock = new Object();
		frameBitmap = null;
		project = new GifInfo();
		this.context = context;
		this.title = title;
		this.listener = listener;
		this.extras = extras;
		tempDir = GifApp.getTempDir();
		project = new GifInfo();
		// All project state comes from extras, so extras must carry a saved GifInfo.
		project.restoreFromBundle(extras);
		cacheManager = new FrameGrabber(context, project.getScaledWidth(),
				project.getScaledHeight());

		// Memory-only cache (useDiskCache false) at compress quality 100, labelled "org".
		CacheConfig config = new CacheConfig(context, "org");
		config.useDiskCache = false;
		config.compressQuality=100;
		cacheManager.initCache(config);

		String filterName = project.filterName;
		// A filter is applied only when a name is set and is not "None". Otherwise filter
		// stays null and frames are rendered directly.
		if (!TextUtils.isEmpty(filterName) && !"None".equals(filterName)) {
			// The thread is started before its looper is requested; HandlerThread.getLooper waits
			// until that looper exists.
			filterThread = new HandlerThread("FrameGrabber");
			filterThread.start();
			filterHandler = new Handler(filterThread.getLooper());
			// The engine is initialised with the first frame's bitmap, so gifFrames must not be
			// empty when a filter is named.
			Bitmap bitmap = cacheManager.getBitmap(project.gifFrames.get(0).uri);
			filter = new FilterEngine(context, bitmap,
					project.filterName, new FrameReadyListener(this));
		}
	}

	/**
	 * Hands the bitmap to the filter on the filter thread and blocks on frameLock until
	 * FrameReadyListener stores the result in frameBitmap and notifies.
	 */
	private Bitmap waitForFrame(Bitmap bitmap) {
		// The post happens while frameLock is held. The callback also needs frameLock to notify,
		// so it cannot notify before wait() releases the monitor.
		synchronized (frameLock) {
			filterHandler.post(new FrameDisplayRunnable(this, bitmap));
			try {
				// If interrupted, the stack trace is printed and whatever frameBitmap currently
				// holds is returned.
				frameLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return this.frameBitmap;
	}

	public String getTitle() {
		return title;
	}

	public String getWorkPath() {
		// Reads the "workPath" key straight from extras; returns null when extras is null.
		return extras == null ? null : extras.getString("workPath");
	}

	public String getResultUri() {
		return project == null ? null : project.resultUri;
	}

	public Bundle getExtras() {
		return extras;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public int getStatus() {
		return status;
	}

	public long getTotalTime() {
		return baseElapsed + elapsedOffset;
	}

	public long getEncodeTime() {
		return encodeTime;
	}

	public long getDecodeTime() {
		return decodeTime;
	}

	public long getResultProgress() {
		return resultProgress;
	}

	/**
	 * All three phases run synchronously, so this blocks the caller until the GIF is written and
	 * the listener has been told the outcome.
	 */
	public void start() {
		this.onPreExecute();
		this.onPostExecute(doInBackground());
	}

	protected void onPreExecute() {
		preTime = System.currentTimeMillis();
		if (listener != null) {
			listener.onTaskStarted(this);
		}
	}

	/**
	 * Any Exception from createGif is logged and replaced by a generic localised error, and result
	 * stays null. The filter thread is quit on every exit.
	 */
	protected Object doInBackground(Void... params) {
		GifInfo result = null;
		try {
			result = createGif();
		} catch (Exception e) {
			Logger.logException("MakeTask", e, " Create Error ");
			error = new Exception(context.getString( R.string.ERROR_GIF_CREATE));
		} finally {
			if (filterThread != null) {
				filterThread.quit();
			}
		}
		return result;
	}
	
	
	/**
	 * Two arguments set status and resultProgress. A single argument sets only status, and -1 then
	 * fires onTaskError before onTaskProgress.
	 */
	protected void onProgressUpdate(Integer... values) {
		if (values.length > 1) {
			this.resultProgress = values[1];
			this.status = values[0];
		} else {
			status = values[0];
			if (status == -1 && listener != null) {
				listener.onTaskError(this, error);
			}
		}
		if (listener != null) {
			listener.onTaskProgress(this);
		}
	}

	/**
	 * On failure, cancellation or a null result, the partial GIF is removed and onTaskError is
	 * called. The error passed is null when nothing was thrown.
	 */
	protected void onPostExecute(Object result) {
		Uri uri = null;
		if (result == null || cancelled || error != null) {
			if (error != null) {
				Logger.logError("MakeTask", " Create failed." + error.getMessage());
			}
			String gifPath = project.gifPath;
			// Keeps the source file itself from being deleted when the output path equals
			// sourcePath.
			if (gifPath != null && !gifPath.equals(project.sourcePath)) {
				File file = new File(gifPath);
				if (file.exists()) {
					file.delete();
				}
			}
			if (listener != null) {
				listener.onTaskError(this, error);
			}
			return;
		}

		final ContentResolver resolver = context.getContentResolver();
		File file = new File(project.gifPath);
		
		// A missing output file is reported as an error.
		if(!file.exists()) {
			if (listener != null) {
				listener.onTaskError(this, error);
			}
			return;
		}
		// The file name without its extension becomes the media title; resultFileName adds ".gif"
		// back.
		String title = FileNames.removeExtension(file.getName());
		String resultFileName = null;
		if (title != null) {
			resultFileName = title + ".gif";
			uri = MediaManager.insertImage(resolver, title, file.lastModified(), null,
					file.getParent(), resultFileName, "image/gif", null, null,
					new int[1]);
		}
		if (uri == null) {
			if (listener != null) {
				listener.onTaskError(this, error);
			}
			return;
		}
		// resultUri is set before serialising, so the saved JSON includes it.
		project.resultUri = uri.toString();
		// The project JSON at workPath is rewritten in place, using the same directory and file
		// name.
		File projectFile = new File(project.workPath);
		FileNames.writeText(context, projectFile.getParent(), projectFile.getName(),
				GifInfo.toJson(project));

		if (listener != null) {
			listener.onTaskSaved(this);
		}
	}

	public void cancel() {
		// stopped ends the encode at the next frame; cancelled discards the result.
		cancelled = true;
		stopped = true;
	}

	protected GifInfo createGif() throws Exception {
		if (stopped) {
			return null;
		}
		// Requests a collection before the large bitmap work starts.
		System.gc();
		// Copied before the branch because createGifFromImages reads speed, shape, cropRect
		// and round.
		gifDelay = project.gifDelay;
		speed = project.delayFactor;
		shape = project.shape;
		cropRect = project.cropRect;
		round = project.round;
		// mediaType 3 takes the overlay-on-background path instead of GifPlayer.
		if (project.mediaType == 3) {
			return createGifFromImages();
		}
		GifPlayer gifPlayer = new GifPlayer(context, cacheManager, project);
		// With no output path set, the GIF goes to temp.gif in the temp directory, and any stale
		// copy is removed first.
		if (project.gifPath == null) {
			File gifFile = new File(tempDir, "temp.gif");
			if (gifFile.exists()) {
				gifFile.delete();
			}
			project.gifPath = gifFile.getAbsolutePath();
		}
		if (stopped) {
			return null;
		}
		GifEncoder gifEncoder = openEncoder(project.gifPath, project.gifDelay,
				project.quality);
		// video_temp is deleted if present and recreated, then deleted again in the finally block.
		File videoTempFile = new File(GifApp.getRootDir() + "/video_temp");
		if (videoTempFile.exists()) {
			videoTempFile.delete();
		}
		videoTempFile.mkdirs();

		try {
			// bReverse -1 walks frames backwards: with size 10, i=0 maps to index 9 and i=9 to
			// index 0.
			int reverse = project.bReverse;
			frameTotal = project.countActiveFrames();
			String title = FileNames.removeExtension(new File(project.gifPath).getName());
			if (title != null) {
				if (stopped) {
					return null;
				}
				onProgressUpdate(0, 0);
				frameStartTime = System.currentTimeMillis();
				if (stopped) {
					return null;
				}
				boolean firstFrameUpdate = false;
				// frameNumber counts only frames actually encoded, so percent =
				// frameNumber*100/frameTotal; for example, frame 3 of 12 gives 25.
				int frameNumber = 1;
				int size = project.gifFrames.size();
				for (int i = 0; i < size; ++i) {
					if (stopped) {
						return null;
					}
					int index = i;
					if (reverse == -1) {
						index = size - i - 1;
					}
					GifFrame frame = project.gifFrames.get(index);
					// Frames with state 1 are skipped entirely and do not advance frameNumber.
					if (frame.state != 1) {
						Bitmap bmp = null;
						// Without a filter, composeFrame yields the finished frame. With one, the
						// raw frame goes through the filter synchronously and is then decorated.
						if (filter == null) {
							bmp = gifPlayer.composeFrame(index, context);
						} else {
							bmp = gifPlayer.getFrameBitmap(index);
							if (bmp != null) {
								bmp = waitForFrame(bmp);
							}
							bmp = gifPlayer.decorateFrame(bmp, frame, context);
						}
						if (bmp != null) {
							// 计算当前frame时间是多少
							int frameInterval = Math.max(5,
									Math.round(frame.delay * speed));
							gifEncoder.setDelay(frameInterval);
							gifEncoder.addFrame(bmp);

							// ETA = average time per encoded frame times frames left: 2000 ms
							// after frame 4 of 10 gives 500 * 6 = 3000.
							int eta = (int) ((System.currentTimeMillis() - frameStartTime)
									/ frameNumber * (frameTotal - frameNumber));
							if (stopped) {
								return null;
							}
							onProgressUpdate(frameNumber * 100 / frameTotal, eta);
							frameNumber++;

							// Only the first encoded frame becomes the 128x128 thumbnail, saved
							// as .thumbnail/<work name>.jpg beside workPath.
							if (!firstFrameUpdate) {
								String thumbPath = new File(project.workPath).getParent() + "/.thumbnail/"
										+ FileNames.getBaseName(project.workPath) + ".jpg";
								Bitmap thumb = BitmapUtil.scaleBitmap(bmp, 0, 128,
										128, false, true);
								PathUtil.saveBitmap(context, thumbPath, thumb,
										true);
								firstFrameUpdate = true;
							}
							// Each frame bitmap is recycled once it has been encoded and, for the
							// first frame, thumbnailed.
							if (bmp != null && !bmp.isRecycled()) {
								bmp.recycle();
							}
						}
					}
				}
				return project;
			}
		} catch (OutOfMemoryError oom) {
			Logger.logError("MakeTask", oom.getMessage());
			throw new Exception(oom.getMessage());
		} catch (Exception e) {
			Logger.logError("MakeTask", e.getMessage());
			throw e;
		} finally {
			// The encoder is finished on every exit, including stopped returns, so the partial
			// file is closed before onPostExecute deletes it.
			if (gifEncoder != null) {
				gifEncoder.finish();
			}
			if (gifPlayer != null) {
				gifPlayer.releaseResources();
			}
			if (videoTempFile.exists()) {
				videoTempFile.delete();
			}
		}
		// Reached only when the output file name has no usable title.
		return null;
	}

	/**
	 * shape and cropRect are copied from the project in createGif and used to crop the background.
	 */
	int shape;
	RectF cropRect;
	// 以图片方式制作gif
	protected GifInfo createGifFromImages() throws Exception {
		if (project.decoUri == null) {
			return project;
		}
		workUri = Uri.parse(project.decoUri);
		Uri uri = workUri;

		// 取得制作gif的source
		FrameSource frames = decodeGif(uri);
		if (frames == null) {
			return null;
		}

		// The project delay is taken from the first decoded frame before the encoder opens, so the
		// encoder's default delay matches it.
		project.setGifDelay(frames.getDelay(0));
		frameTotal = frames.getFrameCount();
		GifEncoder gifEncoder = null;
		try {
			if (project.gifPath == null) {
				File file = new File(tempDir, "temp.gif");
				if (file.exists()) {
					file.delete();
				}
				project.gifPath = file.getAbsolutePath();
			}
			gifEncoder = openEncoder(project.gifPath,project.gifDelay, project.quality);
			ContentResolver resolver = context.getContentResolver();
			// background
			if (project.sourceUri == null) {
				return project;
			}
			Uri imageUri = Uri.parse(project.sourceUri);
			Uri sourceImageUri = UriUtils.getImageUri(imageUri);
			int imageOrientation = UriUtils.getOrientation(imageUri);
			Bitmap bg = BitmapUtil.decodeUri(-1, 1048576, sourceImageUri, resolver, false);
			// The background is scaled to the scaled project size with its orientation applied,
			// optionally cropped, then scaled to the GIF size.
			bg = BitmapUtil.scaleBitmap(bg, imageOrientation, project.getScaledWidth(),
					project.getScaledHeight(), false, true);
			if (cropRect != null) {
				bg = BitmapUtil.crop(bg, shape, cropRect, round,
						null, true);
			}
			
			// 背景截图
			bg = BitmapUtil.scaleBitmap(bg, 0, project.getGifWidth(),
					project.getGifHeight(), false, true);
			int bgWidth = bg.getWidth();
			int bgHeight = bg.getHeight();
			// Position, size and orientation of the overlay are read from the decoUri through
			// UriUtils.
			int offsetX = UriUtils.getX(uri);
			int offsetY = UriUtils.getY(uri);
			int w = UriUtils.getWidth(uri);
			int h = UriUtils.getHeight(uri);
			int orientation = UriUtils.getOrientation(uri);

			frameTotal = frames.getFrameCount();
			if (TextUtils.isEmpty(project.gifPath)) {
				return null;
			}
			onProgressUpdate(0, 0);
			// 制作处理
			for (int i = 0; i < frameTotal; ++i) {
				if (stopped) {
					return null;
				}

				// 计算当前frame时间
				int frameInterval = Math.max(5,
						Math.round(frames.getDelay(i) * speed));

				// 取得源图片
				Bitmap bitmap = frames.getFrame(i);
				// Pixels exactly matching the background colour become transparent: white when
				// the background is white, opaque black otherwise.
				bitmap = replaceColor(bitmap,
						frames.getBgColor() == Color.WHITE ? Color.WHITE : Color.BLACK, -1);
				bitmap = BitmapUtil.scaleBitmap(bitmap, 0, w, h, true, true);
				bitmap = BitmapUtil.rotate(bitmap, orientation, true);
				int bw = bitmap.getWidth();
				int bh = bitmap.getHeight();
				// The overlay is centred on the background, then shifted by the offset: background
				// 400, overlay 200, offsetX 30 gives x = 100 + 30 = 130.
				int x = (bgWidth - bw) / 2;
				x = offsetX + x;
				int y = (bgHeight - bh) / 2;
				y = offsetY + y;
				// The overlay bitmap is recycled right after drawing; only its size (bw, bh) is
				// needed afterwards.
				Bitmap composite = BitmapUtil.overlay(bg, bitmap, x, y);
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				// Clamping applies only to the diff crop and setPosition below, not to where the
				// overlay was drawn.
				if (x < 0) {
					x = 0;
				}

				if (y < 0) {
					y = 0;
				}

				// For the first frame, the full composite is written, timing starts after it, and
				// the 128x128 thumbnail is saved.
				if (i == 0) {
					onProgressUpdate(1, -1);
					gifEncoder.setDelay(frameInterval);
					gifEncoder.addFrame(composite);
					frameStartTime = System.currentTimeMillis();
					onProgressUpdate((i + 1) * 100 / frameTotal, -1);
					// 缩略图
					String thumbPath = new File(project.workPath).getParent() + "/.thumbnail/"
							+ FileNames.getBaseName(project.workPath) + ".jpg";
					Bitmap thumb = BitmapUtil.scaleBitmap(composite, 0, 128, 128,
							false, true);
					PathUtil.saveBitmap(context, thumbPath, thumb, true);
				} else {
					// 取得差分
					Bitmap bmpDiff = BitmapUtil.crop(composite, 0, new RectF(x, y,
							x + bw, y + bh), 0, null, false);
					gifEncoder.setPosition(x, y);
					gifEncoder.setSize(bw, bh);
					gifEncoder.setDelay(frameInterval);
					gifEncoder.addFrame(bmpDiff);

					// 估计时间计算
					int eta = (int) ((System.currentTimeMillis() - frameStartTime)
							/ (i + 1) * (frameTotal - i - 1));
					onProgressUpdate((i + 1) * 100 / frameTotal, eta);

					if (bmpDiff != null && !bmpDiff.isRecycled()) {
						bmpDiff.recycle();
					}
				}
			}
			if (bg != null) {
				if (!bg.isRecycled()) {
					bg.recycle();
				}
			}
		} catch (Exception e) {
			Logger.logException("MakeTask", e, "  Error :  ");
			throw e;
		} finally {
			// The encoder is finished whether the loop completes, stops or throws.
			gifEncoder.finish();
		}
		return project;
	}

	/**
	 * Configures delay, repeat 0 and quality, then starts writing to a buffered stream on the
	 * given file.
	 */
	private GifEncoder openEncoder(String filename, int delay, int quality) {
		GifEncoder gifEncoder = new GifEncoder();
		gifEncoder.setDelay(delay);
		gifEncoder.setRepeat(0);
		gifEncoder.setQuality(quality);
		try {
			gifEncoder.start(new BufferedOutputStream(new FileOutputStream(filename)));
		} catch (FileNotFoundException e) {
		}
		return gifEncoder;
	}
	
	/**
	 * First treats the URI's trailing id as a raw resource id; if that fails, it opens the file
	 * path from UriUtils with a 16 KB buffer. Any status other than STATUS_OK yields null.
	 */
	private FrameSource decodeGif(Uri uri) {
		FrameSource frameSource = null;
		InputStream is = null;
		try {
			frameSource = new FrameSource();
			try {
				int resId = (int) ContentUris.parseId(uri);
				is = context.getResources().openRawResource(resId);
			} catch (Exception e) {
				is = new BufferedInputStream(new FileInputStream(new File(
						UriUtils.getFilePath(uri))), 16384);
			}
			is.mark(16384);
			int errorCode = 0;
			int size = is.available();
			// Streams of 40,000,000 bytes or more, as reported by available(), are read fully into
			// one array, looping until every byte is read, and parsed with readBytes; smaller ones
			// are parsed straight from the stream.
			if (size >= 40000000) {
				byte[] buffer = new byte[size];
				for (int bytesRead = 0; bytesRead != buffer.length;) {
					bytesRead += is.read(buffer, bytesRead, buffer.length
							- bytesRead);
				}
				errorCode = frameSource.readBytes(buffer);
			} else {
				errorCode = frameSource.readStream(is, 0);
			}
			if (errorCode != FrameSource.STATUS_OK) {
				Logger.logError("MakeTask", " gif : errorCode " + errorCode);
				frameSource = null;
			}
		} catch (OutOfMemoryError oom) {
			Logger.logException("MakeTask", oom, "  OutOfMemoryError :  ");
		} catch (Exception e) {
			Logger.logException("MakeTask", e, "  Error :  ");
		} finally {
			if (is != null) {
				BitmapUtil.closeQuietly(is);
			}
		}
		return frameSource;
	}
	
	/**
	 * Draws src onto a new ARGB_8888 bitmap, then overwrites all its pixels from src, with exact
	 * ARGB matches to fromColor set to transparent. Color.BLACK matches only opaque black.
	 */
	private Bitmap replaceColor(Bitmap src, int fromColor, int targetColor) {
		int width = src.getWidth();
		int height = src.getHeight();
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0.0f, 0.0f, null);
		result.setHasAlpha(true);

		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width * height; i++) {
			if (pixels[i] == fromColor) {
				pixels[i] = Color.TRANSPARENT;
			}
		}
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
