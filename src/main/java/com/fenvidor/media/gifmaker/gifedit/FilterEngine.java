package com.fenvidor.media.gifmaker.gifedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.d.b;

/**
 * The filter engine: colour-matrix filters run on the CPU. On screen it shows the filtered frame
 * in its own view inside the given container; off screen process hands the result to the
 * listener.
 */
public class FilterEngine {
	private static final List<String> NAMES = Arrays.asList("None", "Grayscale", "Sepia", "Negative",
			"Vintage", "Cool", "Warm", "Bright", "Contrast", "Saturate");

	private String filterName = "None";
	private ImageView view;
	private Bitmap bitmap;
	private b listener;

	public FilterEngine(Context context) {
	}

	public FilterEngine(FrameLayout container, Bitmap bitmap, String filter, b listener) {
		this.view = new ImageView(container.getContext());
		container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		this.listener = listener;
		setFilter(filter);
		setBitmap(bitmap);
	}

	public FilterEngine(Context context, Bitmap bitmap, String filter, b listener) {
		this.bitmap = bitmap;
		this.listener = listener;
		setFilter(filter);
	}

	private void setFilter(String filter) {
		filterName = NAMES.contains(filter) ? filter : "None";
	}

	public List<String> getFilterNames() {
		return new ArrayList<String>(NAMES);
	}

	/**
	 * Selects filter index and redraws the current frame; returns its name, or null when there is
	 * no such filter.
	 */
	public String applyFilter(int index) {
		if (index < 0 || index >= NAMES.size()) {
			return null;
		}
		filterName = NAMES.get(index);
		setBitmap(bitmap);
		return filterName;
	}

	public void setSize(int width, int height) {
		if (view != null) {
			view.setLayoutParams(new FrameLayout.LayoutParams(width, height, android.view.Gravity.CENTER));
		}
	}

	public View getView() {
		return view;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			process(bitmap);
		}
	}

	/**
	 * Filters the bitmap, shows the result when on screen and gives it to the listener.
	 */
	public void process(Bitmap source) {
		Bitmap result = filter(source, filterName);
		if (view != null) {
			view.setImageBitmap(result);
		}
		if (listener != null) {
			listener.a(result, 0, result == null ? -1 : 0);
		}
	}

	public void release() {
		bitmap = null;
		if (view != null) {
			view.setImageDrawable(null);
		}
	}

	/**
	 * A new bitmap drawn through the named filter's colour matrix; "None" returns the source.
	 */
	static Bitmap filter(Bitmap source, String name) {
		ColorMatrix matrix = new ColorMatrix();
		switch (NAMES.indexOf(name)) {
			case 1:
				matrix.setSaturation(0);
				break;
			case 2:
				matrix.setSaturation(0);
				ColorMatrix tint = new ColorMatrix();
				tint.setScale(1.0f, 0.9f, 0.7f, 1.0f);
				matrix.postConcat(tint);
				break;
			case 3:
				matrix.set(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
				break;
			case 4:
				matrix.setSaturation(0.5f);
				ColorMatrix fade = new ColorMatrix(new float[] {0.9f, 0, 0, 0, 30, 0, 0.85f, 0, 0, 20, 0, 0, 0.7f, 0, 10, 0, 0, 0, 1, 0});
				matrix.postConcat(fade);
				break;
			case 5:
				matrix.setScale(0.85f, 0.95f, 1.15f, 1.0f);
				break;
			case 6:
				matrix.setScale(1.15f, 1.0f, 0.85f, 1.0f);
				break;
			case 7:
				matrix.set(new float[] {1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0});
				break;
			case 8:
				float contrast = 1.4f, offset = 128 * (1 - contrast);
				matrix.set(new float[] {contrast, 0, 0, 0, offset, 0, contrast, 0, 0, offset, 0, 0, contrast, 0, offset, 0, 0, 0, 1, 0});
				break;
			case 9:
				matrix.setSaturation(1.8f);
				break;
			default:
				return source;
		}
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}
}
