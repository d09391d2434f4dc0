/*
 * Holds a filter cell's label, preview and check mark, looked up once and stored in the cell's tag
 * by FilterAdapter.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class FilterViewHolder {
    final FilterAdapter owner;
    public TextView nameLabel;
    public ImageView preview;
    public CheckedTextView selectedMark;

    FilterViewHolder(FilterAdapter filterAdapter) {
        this.owner = filterAdapter;
    }
}
