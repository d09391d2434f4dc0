/*
 * Caches bitmaps in an LruCache sized in bytes and in files named by the key's hash. Each bitmap
 * is copied on the way in and on the way out, so callers may recycle what they hold. The disk is
 * used only between resume and pause or close. Until then, get and put touch memory alone. The
 * FragmentManager form of getOrCreate keeps one instance per config name in a retained fragment.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Memory and disk bitmap cache. Callers recycle what they put, so put keeps a copy and every get
 * returns a fresh bitmap. Kept across activity restarts in a retained fragment.
 */
public class RetainedImageCache {
	private static final String TAG = "RetainedImageCache";

	final CacheConfig config;
	private LruCache<String, Bitmap> memoryCache;
	private File diskDir;
	private boolean closed;

	RetainedImageCache(CacheConfig config) {
		this.config = config;
		// The limit is counted in bytes, 5 MB by default, since sizeOf returns each bitmap's byte
		// count.
		memoryCache = new LruCache<String, Bitmap>(config.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static RetainedImageCache getOrCreate(CacheConfig config) {
		return new RetainedImageCache(config);
	}

	public static RetainedImageCache getOrCreate(FragmentManager fm, CacheConfig config) {
		String tag = TAG + config.uniqueName;
		Holder holder = (Holder) fm.findFragmentByTag(tag);
		if (holder == null) {
			holder = new Holder();
			// The tag adds the cache name, for example "RetainedImageCachethumbnails", so
			// different caches keep separate holders.
			fm.beginTransaction().add(holder, tag).commitAllowingStateLoss();
		}
		// A closed cache is replaced, so callers never get one that has been shut down.
		if (holder.cache == null || holder.cache.closed) {
			holder.cache = new RetainedImageCache(config);
		}
		return holder.cache;
	}

	public Bitmap get(String key) {
		return getCachedBitmap(key);
	}

	public Bitmap getCachedBitmap(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = getMemoryBitmap(key);
		if (bitmap != null) {
			return bitmap;
		}
		File file = getDiskFile(key);
		if (file != null && file.exists()) {
			// A disk hit is decoded and an immutable copy is kept in memory. The decoded bitmap
			// itself goes to the caller.
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				memoryCache.put(key, bitmap.copy(bitmap.getConfig(), false));
			}
		}
		return bitmap;
	}

	/**
	 * Memory only, so it is quick enough for the main thread.
	 */
	public BitmapDrawable getDrawable(String key) {
		Bitmap bitmap = getMemoryBitmap(key);
		return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
	}

	private Bitmap getMemoryBitmap(String key) {
		Bitmap bitmap = key == null ? null : memoryCache.get(key);
		// Returns a mutable copy, so the caller can recycle it without harming the entry in
		// memory.
		return bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(bitmap.getConfig(), true);
	}

	public void put(String key, BitmapDrawable drawable) {
		if (drawable != null) {
			put(key, drawable.getBitmap());
		}
	}

	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		memoryCache.put(key, bitmap.copy(bitmap.getConfig(), false));
		File file = getDiskFile(key);
		// An existing file is kept, so the first bitmap written under a key stays on disk.
		if (file != null && !file.exists()) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(config.compressFormat, config.compressQuality, out);
			} catch (IOException e) {
				// Deletes a file that may be only partly written.
				file.delete();
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Stops disk use; memory stays.
	 */
	public synchronized void pause() {
		diskDir = null;
	}

	/**
	 * Opens the disk folder when the config asks for one.
	 */
	public synchronized void resume() {
		closed = false;
		if (config.useDiskCache && config.diskCacheDir != null) {
			config.diskCacheDir.mkdirs();
			diskDir = config.diskCacheDir;
		}
	}

	/**
	 * Drops the memory copies; what is on disk stays.
	 */
	public void flush() {
		memoryCache.evictAll();
	}

	public synchronized void close() {
		memoryCache.evictAll();
		diskDir = null;
		closed = true;
	}

	public boolean isClosed() {
		return closed;
	}

	private synchronized File getDiskFile(String key) {
		// The file name is the key's hashCode in hex. For example, a key of "a" hashes to 97 and
		// gives the file "61".
		return diskDir == null ? null : new File(diskDir, Integer.toHexString(key.hashCode()));
	}

	/**
	 * Headless fragment that survives configuration changes and holds the cache.
	 */
	public static class Holder extends Fragment {
		RetainedImageCache cache;

		public Holder() {
			// Keeps the fragment, and so the cache, through configuration changes.
			setRetainInstance(true);
		}
	}
}
