/*
 * Opens the frame editor for the current frame. It passes the frame's index and its id to the
 * activity's static editFrame.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class FrameEditClick implements View.OnClickListener {
    final GifEditActivity activity;

    FrameEditClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        int frameIndex = this.activity.getCurrentFrame();
        // The id is -1 when the index falls outside the frame list, for example when there is no
        // current frame or the list is empty.
        int frameId = (frameIndex < 0 || frameIndex >= this.activity.frameBase.gifFrames.size()) ? -1 : this.activity.frameBase.gifFrames.get(frameIndex).id;
        GifEditActivity.editFrame(this.activity, frameIndex, frameId);
    }
}
