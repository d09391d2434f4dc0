package com.fenvidor.media.gifmaker.model.cache;

/**
 * The cache behind the album thumbnails.
 */
public class MediaCache extends RetainedImageCache {
	MediaCache(CacheConfig config) {
		super(config);
	}
}
