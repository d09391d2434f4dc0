/*
 * Draws one cell per PorterDuff.Mode: the dst bitmap is drawn plainly, then src is drawn on top
 * through a paint carrying that mode, inside a layer limited to the cell.
 */
package com.fenvidor.media.gifmaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

/**
 * Draws the oval over the rectangle once for each Porter-Duff mode, in rows of four.
 */
class XfermodesView extends View {
	private static final int SIZE = 64;
	private final Bitmap src = Xfermodes.createRectBitmap(SIZE, SIZE);
	private final Bitmap dst = Xfermodes.createOvalBitmap(SIZE, SIZE);
	private final Paint paint = new Paint();

	XfermodesView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		PorterDuff.Mode[] modes = PorterDuff.Mode.values();
		for (int i = 0; i < modes.length; i++) {
			// Cells step by SIZE plus a 10-pixel gap; for example, i = 5 lands in column 1, row 1,
			// at x = y = 74.
			float x = (i % 4) * (SIZE + 10), y = (i / 4) * (SIZE + 10);
			// The layer keeps each mode's blending inside this cell, so it only mixes with this
			// cell's dst.
			int layer = canvas.saveLayer(x, y, x + SIZE, y + SIZE, null);
			canvas.drawBitmap(dst, x, y, null);
			paint.setXfermode(new PorterDuffXfermode(modes[i]));
			canvas.drawBitmap(src, x, y, paint);
			paint.setXfermode(null);
			canvas.restoreToCount(layer);
		}
	}
}
