package com.fenvidor.media.gifmaker.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable drawn turned by a multiple of 90 degrees; at 90 and 270 its width and height
 * swap.
 */
public class ScaledBitmapDrawable extends BitmapDrawable {
	private final int degrees;

	public ScaledBitmapDrawable(Resources res, Bitmap bitmap, int degrees) {
		super(res, bitmap);
		this.degrees = degrees;
	}

	public ScaledBitmapDrawable(Context context, Bitmap bitmap, int degrees) {
		this(context.getResources(), bitmap, degrees);
	}

	private boolean swapped() {
		return degrees % 180 != 0;
	}

	@Override
	public int getIntrinsicWidth() {
		return swapped() ? super.getIntrinsicHeight() : super.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return swapped() ? super.getIntrinsicWidth() : super.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		if (degrees % 360 == 0) {
			super.draw(canvas);
			return;
		}
		Rect bounds = getBounds();
		int save = canvas.save();
		canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
		if (swapped()) {
			// Draw into the bounds turned about their centre, so the result fills the real bounds.
			int dx = (bounds.width() - bounds.height()) / 2;
			Rect old = new Rect(bounds);
			setBounds(bounds.left + dx, bounds.top - dx, bounds.right - dx, bounds.bottom + dx);
			super.draw(canvas);
			setBounds(old);
		} else {
			super.draw(canvas);
		}
		canvas.restoreToCount(save);
	}
}
