/*
 * Toggles playback like a play/pause button and also swaps the button icon. Starting shows the
 * stop icon, and stopping shows the play-over-video icon.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmakeruyqt.R;

class PlayStopClickListener implements View.OnClickListener{

    final GifViewerActivity activity;

    PlayStopClickListener(GifViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playing) {
            activity.playButton.setImageResource(R.drawable.ic_menu_over_video);
            activity.stopPlayback();
        } else {
            activity.playButton.setImageResource(R.drawable.ic_menu_stop);
            activity.startPlayback();
        }
    }
}
