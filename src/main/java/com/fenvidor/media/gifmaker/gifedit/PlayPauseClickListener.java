/*
 * Toggles the viewer between playing and stopped by checking its playing flag and calling
 * stopPlayback or startPlayback.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {

    final GifViewerActivity activity;

    PlayPauseClickListener(GifViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.stopPlayback();
        } else {
            activity.startPlayback();
        }
    }
}
