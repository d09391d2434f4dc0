/*
 * Steps the viewer one frame back, stopping playback first. Before the first frame it wraps around
 * to the last.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;
import android.view.View;

class PreviousFrameClickListener implements View.OnClickListener {

    final GifViewerActivity activity;

    PreviousFrameClickListener(GifViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.stopPlayback();
        }
        int prevIdx = activity.decoder.getCurrentIndex() - 1;
        // With 10 frames at index 0, prevIdx becomes -1 and is replaced by 9.
        if (prevIdx < 0) {
            prevIdx = activity.decoder.getFrameCount() - 1;
        }
        Bitmap bitmap = activity.decoder.getFrame(prevIdx);
        if (bitmap != null) {
            activity.imageView.setImageBitmap(bitmap);
        }
        if (activity.frameCounter != null) {
            // The pre-increment shows the 1-based number, so index 9 reads "10/10".
            String counterText = ++prevIdx + "/" + activity.decoder.getFrameCount();
            activity.frameCounter.setText(counterText);
        }
    }
}
