/*
 * Handles a long press on a grid cell by either adding that frame to an existing selection or
 * starting a drag of it for FrameDragListener.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.View;
import android.widget.AdapterView;

class FrameLongClickListener implements AdapterView.OnItemLongClickListener {

    final GifFrameFragment fragment;

    FrameLongClickListener(GifFrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // With a selection, a long press on an unselected frame extends it; with none, or on a
        // frame already selected, a drag starts instead.
        if (fragment.frameAdapter.hasSelection() && ! fragment.frameAdapter.isSelected(position)) {
            // in selection mode and the item is not selected yet: add it to the selection
            fragment.frameAdapter.select(position);
        } else {
            // otherwise start dragging the long clicked item
            if (position > -1) {
                // The position text becomes both the clip item and, through the ClipData
                // constructor, the description label. FrameDragListener reads the item on drop and
                // the label on exit.
                ClipData.Item data = new ClipData.Item(""+ position);
                String[] mimeType = {ClipDescription.MIMETYPE_TEXT_PLAIN};

                ClipData dragData = new ClipData(data.getText(), mimeType, data);
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(dragData, shadowBuilder, view, 0);
            }
        }
        return true;
    }
}
