package com.fenvidor.media.gifmaker.model;

import android.graphics.Bitmap;

/**
 * Told when ImageLoader has set a bitmap.
 */
public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);
}
