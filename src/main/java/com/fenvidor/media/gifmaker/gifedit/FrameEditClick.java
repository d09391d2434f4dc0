package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class FrameEditClick implements View.OnClickListener {
    final GifEditActivity activity;

    FrameEditClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        int t = this.activity.getCurrentFrame();
        // When the current index is out of range, frame id -1 is passed alongside that index.
        int i = (t < 0 || t >= this.activity.frameBase.gifFrames.size()) ? -1 : this.activity.frameBase.gifFrames.get(t).id;
        GifEditActivity.editFrame(this.activity, t, i);
    }
}
