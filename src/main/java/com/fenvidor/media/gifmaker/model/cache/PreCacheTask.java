/*
 * Fills the "thumbnails" cache from a background thread for the CacheService. doInBackground
 * queries images and then videos, skips keys that are already cached, and stores either the
 * store's own thumbnail or a decoded frame. onPostExecute then records "pre_cached" and stops the
 * service for its startId. A cancelled run goes to onCancelled instead, so the flag is not
 * written.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.model.MediaType;
import com.fenvidor.media.gifmaker.model.cursor.MediaCursor;
import com.fenvidor.media.gifmaker.model.item.MediaItem;

/**
 * Puts a thumbnail of every image and video into the "thumbnails" cache, then marks "pre_cached"
 * and stops the service.
 */
class PreCacheTask extends BackgroundTask<Void, Void, Integer> {
	final CacheService service;
	private final int size;
	private final int startId;

	PreCacheTask(CacheService service, int size, int startId) {
		this.service = service;
		this.size = size;
		this.startId = startId;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ThumbnailCache cache = new ThumbnailCache(service, size);
		cache.mediaCache = new MediaCache(new CacheConfig(service, "thumbnails"));
		// Without resume the cache has no disk folder, and the thumbnails would stay only in
		// memory.
		cache.resume();
		int count = 0;
		for (int kind = 1; kind <= 2; kind++) {
			// Kind 1 is images and kind 2 is videos. A thumbKind of 3 is not negative, so
			// getThumbnailPath returns keys instead of null.
			MediaCursor cursor = MediaManager.queryMedia(service, MediaType.ALL, kind, 3, null, null);
			for (int i = 0; i < cursor.size() && !isCancelled(); i++) {
				MediaItem item = cursor.get(i);
				String key = item.getThumbnailPath();
				if (cache.mediaCache.getCachedBitmap(key) != null) {
					continue;
				}
				// ThumbnailCache asks the media store for its thumbnail first. When that is null,
				// the file itself is decoded.
				Bitmap bitmap = cache.getThumbnail(item.getId(), 0, kind == 2);
				if (bitmap == null) {
					bitmap = cache.decodeBitmap(key);
				}
				if (bitmap != null) {
					cache.mediaCache.put(key, bitmap);
					// put keeps its own copy, so this bitmap can be recycled at once.
					bitmap.recycle();
					count++;
				}
			}
			cursor.close();
		}
		cache.close();
		return count;
	}

	@Override
	protected void onPostExecute(Integer count) {
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("pre_cached", true).commit();
		service.stopSelf(startId);
	}
}
