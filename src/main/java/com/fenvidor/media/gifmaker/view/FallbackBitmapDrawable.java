package com.fenvidor.media.gifmaker.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The plain BitmapDrawable used on platforms without scaled drawable support.
 */
public class FallbackBitmapDrawable extends BitmapDrawable {
	public FallbackBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
