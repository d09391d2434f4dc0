/*
 * Handles a long press in the frame strip. It is passed to the adapter only while the list is in
 * selection mode and the adapter is editable.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

class FrameItemLongClick implements AdapterView.OnItemLongClickListener {
    final GifEditActivity activity;

    FrameItemLongClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.frameListView.isSelected() && this.activity.frameAdapter.isEditable()) {
            this.activity.frameAdapter.onItemLongPressed(position);
        }
        // Returning true consumes every long press, so no tap follows it even when nothing was
        // done.
        return true;
    }
}
