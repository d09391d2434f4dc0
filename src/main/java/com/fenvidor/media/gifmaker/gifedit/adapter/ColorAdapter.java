/*
 * Backs a grid of color swatches. Positions index the fixed COLORS table, getItem hands back the
 * boxed int that click listeners cast to Integer, and getView paints a reused or new square View.
 */
package com.fenvidor.media.gifmaker.gifedit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The palette of the text and stroke color lists. getItem returns the color as an Integer; each
 * cell is a square of that color.
 */
public class ColorAdapter extends BaseAdapter {
    /**
     * Fully opaque ARGB values; the position in this array is both the item id and the order
     * shown.
     */
    static final int[] COLORS = { Color.WHITE, Color.BLACK, Color.GRAY, Color.LTGRAY, 0xFF822111, Color.RED,
            0xFFFF8800, Color.YELLOW, 0xFF99CC00, Color.GREEN, 0xFF008080, Color.CYAN, 0xFF33B5E5, Color.BLUE,
            0xFF000080, 0xFFAA66CC, Color.MAGENTA, 0xFFFF69B4, 0xFF8B4513 };
    private final Context context;
    private final int itemSize;

    public ColorAdapter(Context context, int mode) {
        this.context = context;
        // 40 dp in pixels for this screen, e.g. 80 px at density 2.0.
        this.itemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
    }

    public int getCount() {
        return COLORS.length;
    }

    public Object getItem(int position) {
        return COLORS[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // Only new cells get layout params; recycled ones just get a new color.
        if (cell == null) {
            cell = new View(context);
            cell.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        }
        cell.setBackgroundColor(COLORS[position]);
        return cell;
    }
}
