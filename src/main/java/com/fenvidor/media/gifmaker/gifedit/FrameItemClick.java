package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

class FrameItemClick implements AdapterView.OnItemClickListener {
    final GifEditActivity activity;

    FrameItemClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // While the frame list view is in its selected state, a tap toggles that item in the
        // adapter. Otherwise the tapped frame is shown.
        if (this.activity.frameListView.isSelected()) {
            this.activity.frameAdapter.toggleSelection(i);
            this.activity.frameListView.setSelection(i);
            this.activity.frameListView.invalidate();
        } else {
            this.activity.showFrame(i);
        }
    }
}
