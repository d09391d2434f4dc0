/*
 * Steps the viewer one frame forward, stopping playback first. Past the last frame it wraps around
 * to the first.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;
import android.view.View;

class NextFrameClickListener implements View.OnClickListener {

    final GifViewerActivity activity;

    NextFrameClickListener(GifViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.stopPlayback();
        }
        // With 10 frames at index 9, nextIdx is (9 + 1) % 10 = 0.
        int nextIdx = (activity.decoder.getCurrentIndex() + 1) % activity.decoder.getFrameCount();
        Bitmap bitmap = activity.decoder.getFrame(nextIdx);
        if (bitmap != null) {
            activity.imageView.setImageBitmap(bitmap);
        }
        if (activity.frameCounter != null) {
            // The pre-increment turns the 0-based index into the 1-based number shown, so index 0
            // reads "1/10".
            String counterText = ++nextIdx + "/" + activity.decoder.getFrameCount();
            activity.frameCounter.setText(counterText);
        }
    }
}
