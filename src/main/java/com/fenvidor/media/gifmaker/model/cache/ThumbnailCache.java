/*
 * Builds square thumbnails of size x size. It starts from the media store's MINI_KIND thumbnail of
 * a row and crops its centre, and returns null when the store has none, so callers can fall back
 * to decodeBitmap.
 */
package com.fenvidor.media.gifmaker.model.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Square album thumbnails of size x size, from the media store's own thumbnails when it has them.
 */
public class ThumbnailCache extends ImageCache {

	public ThumbnailCache(Context context, int size) {
		super(context, size, size);
	}

	@Override
	Bitmap getThumbnail(long id, int rotation, boolean video) {
		ContentResolver cr = context.getContentResolver();
		Bitmap bitmap = video
				? MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MINI_KIND, null)
				: MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		if (bitmap == null) {
			return null;
		}
		// Crops the centre to size x size and recycles the store's bitmap.
		return ThumbnailUtils.extractThumbnail(bitmap, imageWidth, imageHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public void clearMemoryCache() {
		// Clears only memory; the files on disk stay.
		flush();
	}
}
