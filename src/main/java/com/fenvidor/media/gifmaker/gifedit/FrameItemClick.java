/*
 * Handles a tap in the frame strip. In selection mode it toggles the item's selection and redraws
 * the list; otherwise it shows the tapped frame.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

class FrameItemClick implements AdapterView.OnItemClickListener {
    final GifEditActivity activity;

    FrameItemClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list's selected state serves as the selection mode flag, which the long click
        // handler also reads.
        if (this.activity.frameListView.isSelected()) {
            this.activity.frameAdapter.toggleSelection(position);
            this.activity.frameListView.setSelection(position);
            this.activity.frameListView.invalidate();
        } else {
            this.activity.showFrame(position);
        }
    }
}
