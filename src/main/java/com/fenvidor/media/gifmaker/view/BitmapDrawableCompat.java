/*
 * Adds no behavior: both constructors pass straight to ScaledBitmapDrawable, so drawing rotates by
 * the given degrees and swaps width and height at 90 and 270.
 */
package com.fenvidor.media.gifmaker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * The ScaledBitmapDrawable used on platforms without scaled drawable support.
 */
public class BitmapDrawableCompat extends ScaledBitmapDrawable {
	public BitmapDrawableCompat(Resources res, Bitmap bitmap, int degrees) {
		super(res, bitmap, degrees);
	}

	public BitmapDrawableCompat(Context context, Bitmap bitmap, int degrees) {
		super(context, bitmap, degrees);
	}
}
