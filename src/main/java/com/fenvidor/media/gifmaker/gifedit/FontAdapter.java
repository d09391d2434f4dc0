/*
 * Draws each font entry as a square CheckedTextView built in code rather than inflated. With
 * useTypeface set, a cell shows the font's name drawn in that font; otherwise every cell shows the
 * same sample text. The entry at selectedIndex gets a white rounded background and all others a
 * grid background.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.List;

/**
 * getCount uses the list passed to the constructor, but getView reads names and paths from
 * owner.fontItems. Both lists must match in length and order.
 */
public class FontAdapter extends BaseAdapter {
    final DecorateFragment owner;
    private Context context;
    private List<FontItem> items;
    private LayoutInflater inflater;
    private int itemSize = 48;
    private boolean useTypeface = true;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public FontAdapter(DecorateFragment decorateFragment, Context context, List<FontItem> items, boolean useTypeface, int itemSize) {
        this.owner = decorateFragment;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.useTypeface = useTypeface;
        this.itemSize = itemSize;
    }

    /**
     * The adapter is not notified here; the highlight moves when cells are next bound.
     */
    public void setSelectedIndex(int selected) {
        this.selectedIndex = selected;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position).name;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        String itemPath;
        CheckedTextView cv;
        if (convertView == null) {
            // New cells are sized itemSize by itemSize; recycled cells keep the size they were
            // made with.
            cv = new CheckedTextView(this.context);
            cv.setLayoutParams(new ViewGroup.LayoutParams(this.itemSize, this.itemSize));
            cv.setGravity(Gravity.CENTER);
        } else {
            cv = (CheckedTextView) convertView;
        }
        String fontName = " Abcd ";
        if (this.useTypeface) {
            itemPath = this.owner.fontItems.get(position).path;
            // If the path is not a regular file no typeface is set, so the cell keeps the one it
            // already had.
            if (new File(itemPath).isFile()) {
                cv.setTypeface(Typeface.createFromFile(itemPath));
            }
            fontName = this.owner.fontItems.get(position).name;
        } else {
            cv.setGravity(Gravity.CENTER);
        }
        cv.setLines(2);
        cv.setKeepScreenOn(true);
        cv.setBackgroundResource(this.selectedIndex == position ? R.drawable.shape_round_white : R.drawable.shape_round_grid);
        itemPath = fontName;
        // Labels are cut to 12 characters: "Roboto Condensed" shows as "Roboto Conde".
        if (itemPath.length() > 12) {
            itemPath = itemPath.substring(0, 12);
        }
        cv.setText(itemPath);
        cv.setPadding(5, 10, 5, 10);
        return cv;
    }
}
