/*
 * Caches the four child views of one frame cell in its tag, so FrameAdapter.getView rebinds them
 * without searching again.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class FrameViewHolder {
    final FrameAdapter owner;
    public CheckedTextView checkBox;
    public ImageView image;
    public TextView label;
    public ImageView removeButton;

    FrameViewHolder(FrameAdapter frameAdapter) {
        this.owner = frameAdapter;
    }
}
