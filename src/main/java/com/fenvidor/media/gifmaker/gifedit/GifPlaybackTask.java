/*
 * Runs one playback tick. It advances the decoder, shows the new frame and its 1-based counter,
 * then reposts the activity's playback runnable after that frame's delay. Ticks chain this way
 * while playing stays true.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;

class GifPlaybackTask implements Runnable {

    final GifViewerActivity activity;

    GifPlaybackTask(GifViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.decoder != null) {
            activity.decoder.advance();
            Bitmap bm = activity.decoder.getCurrentFrame();
            if (bm != null) {
                activity.imageView.setImageBitmap(bm);
            }
            if (activity.frameCounter != null) {
                // The index is 0-based, so frame 0 of 10 reads "1/10".
                String counterText = (activity.decoder.getCurrentIndex() + 1) + "/" + activity.decoder.getFrameCount();
                activity.frameCounter.setText(counterText);
            }
            // The delay belongs to the frame just shown, so each frame stays on screen for its own
            // duration.
            int delay = activity.decoder.getCurrentDelay();
            if (activity.playing) {
                activity.handler.postDelayed(activity.playbackRunnable, delay);
            }
        }
    }
}
