package com.fenvidor.media.gifmaker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Bitmap decoding, scaling, cropping and composing shared by the editor, the cache and the maker.
 */
public class BitmapUtil {

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Power-of-two sample size so that the shorter side stays at least minSideLength (-1: no
	 * limit) and the pixel count at most maxNumOfPixels (-1: no limit).
	 */
	static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
		int sample = 1;
		while ((maxNumOfPixels > 0 && (long) (w / sample) * (h / sample) > maxNumOfPixels)
				&& (minSideLength < 0 || Math.min(w, h) / (sample * 2) >= minSideLength)) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Decodes the image behind uri, sub-sampled by computeSampleSize; null when it cannot be read.
	 * useNative is kept from the platform's old native-allocation option and has no effect now.
	 */
	public static Bitmap decodeUri(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver cr,
			boolean useNative) {
		InputStream is = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			is = cr.openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			closeQuietly(is);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, minSideLength,
					maxNumOfPixels);
			options.inJustDecodeBounds = false;
			is = cr.openInputStream(uri);
			return BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
			Logger.logError("BitmapUtil", e, "decode " + uri);
			return null;
		} catch (OutOfMemoryError e) {
			Logger.logError("BitmapUtil", e, "decode " + uri);
			return null;
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Turns the bitmap by degrees; the source is recycled when recycle is set and a new one was
	 * made.
	 */
	public static Bitmap rotate(Bitmap src, int degrees, boolean recycle) {
		if (src == null || degrees % 360 == 0) {
			return src;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		Bitmap out = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		if (recycle && out != src) {
			src.recycle();
		}
		return out;
	}

	/**
	 * Rotates by degrees, then scales to cover width x height and cuts the centre, so the result
	 * is exactly width x height. The source is recycled when recycle is set and a new bitmap was
	 * made; filter smooths the scaling.
	 */
	public static Bitmap scaleBitmap(Bitmap src, int degrees, int width, int height, boolean recycle,
			boolean filter) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		Bitmap rotated = rotate(src, degrees, recycle);
		int w = rotated.getWidth();
		int h = rotated.getHeight();
		if (w == width && h == height) {
			return rotated;
		}
		float scale = Math.max(width / (float) w, height / (float) h);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.translate((width - w * scale) / 2, (height - h * scale) / 2);
		canvas.scale(scale, scale);
		canvas.drawBitmap(rotated, 0, 0, new Paint(filter ? Paint.FILTER_BITMAP_FLAG : 0));
		if (rotated != src || recycle) {
			rotated.recycle();
		}
		return out;
	}

	/**
	 * Cuts rect out of src. shape 1 turns the cut by rotation degrees about the rect centre, shape
	 * 2 keeps only the oval inside the rect. matrix, when given, maps src before the cut.
	 */
	public static Bitmap crop(Bitmap src, int shape, RectF rect, int rotation, Matrix matrix, boolean recycle) {
		if (src == null || rect == null) {
			return src;
		}
		int w = Math.max(1, Math.round(rect.width()));
		int h = Math.max(1, Math.round(rect.height()));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if (shape == 2) {
			Path path = new Path();
			path.addOval(new RectF(0, 0, w, h), Path.Direction.CW);
			canvas.clipPath(path);
		}
		canvas.translate(-rect.left, -rect.top);
		if (shape == 1 && rotation != 0) {
			canvas.rotate(-rotation, rect.centerX(), rect.centerY());
		}
		if (matrix != null) {
			canvas.concat(matrix);
		}
		canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (recycle) {
			src.recycle();
		}
		return out;
	}

	/**
	 * A new bitmap of bg with top drawn at (x, y); bg itself is left as it is.
	 */
	public static Bitmap overlay(Bitmap bg, Bitmap top, int x, int y) {
		Bitmap out = bg.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(out).drawBitmap(top, x, y, null);
		return out;
	}

	/**
	 * Draws the items (text type 10, picture type 20) and the picture frame over a copy of frame,
	 * the way the preview lays them out: centred, moved by translation, scaled and rotated. Item
	 * sizes and offsets are multiplied by viewScale.
	 */
	public static Bitmap composeDecorations(Context context, Bitmap frame, List<GifTextItem> items,
			String picFramePath, float viewScale) {
		if (frame == null) {
			return null;
		}
		Bitmap out = frame.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		ContentResolver cr = context.getContentResolver();
		for (GifTextItem item : items) {
			if (item == null) {
				continue;
			}
			canvas.save();
			canvas.translate(out.getWidth() / 2f + item.translationX * viewScale,
					out.getHeight() / 2f + item.translationY * viewScale);
			canvas.rotate(item.rotation);
			canvas.scale(item.scale * viewScale, item.scale * viewScale);
			if (item.type == 10 && !TextUtils.isEmpty(item.text)) {
				drawText(canvas, item);
			} else if (item.type == 20 && item.picPath != null) {
				Bitmap pic = decodeUri(320, 196608, Uri.fromFile(new File(item.picPath)), cr, false);
				if (pic != null) {
					Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
					paint.setAlpha(item.alpha);
					canvas.drawBitmap(pic, -pic.getWidth() / 2f, -pic.getHeight() / 2f, paint);
					pic.recycle();
				}
			}
			canvas.restore();
		}
		if (picFramePath != null) {
			Bitmap pic = decodeUri(320, 196608, Uri.fromFile(new File(picFramePath)), cr, false);
			if (pic != null) {
				canvas.drawBitmap(pic, null, new RectF(0, 0, out.getWidth(), out.getHeight()),
						new Paint(Paint.FILTER_BITMAP_FLAG));
				pic.recycle();
			}
		}
		return out;
	}

	/**
	 * Text lines centred on the origin, stroke first, with the item's font, colours and alpha.
	 */
	private static void drawText(Canvas canvas, GifTextItem item) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(item.textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		if (item.fontPath != null && new File(item.fontPath).exists()) {
			paint.setTypeface(Typeface.createFromFile(item.fontPath));
		}
		String[] lines = item.text.split("\n");
		float lineHeight = paint.getFontSpacing();
		float y = -lineHeight * lines.length / 2f - paint.ascent();
		for (String line : lines) {
			if (item.strokeWidth > 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(item.strokeWidth);
				paint.setColor(item.strokeColor);
				paint.setAlpha(item.alpha);
				canvas.drawText(line, 0, y, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(item.textColor);
			paint.setAlpha(item.alpha);
			canvas.drawText(line, 0, y, paint);
			y += lineHeight;
		}
	}
}
