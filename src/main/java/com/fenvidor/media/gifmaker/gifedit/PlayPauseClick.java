/*
 * Toggles playback, unless the tap only closed an open panel. Pausing shows the frame where the
 * player stopped. Starting happens only when no fragment is open.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PlayPauseClick implements View.OnClickListener {
    final GifEditActivity activity;

    PlayPauseClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.closePanels()) {
            if (this.activity.player.isPlaying()) {
                this.activity.player.pause();
                this.activity.showFrame(this.activity.player.getCurrentIndex());
            } else if (this.activity.currentFragment == null) {
                // showFrame gets -1 before start, as the frame argument for playback mode.
                this.activity.showFrame(-1);
                this.activity.player.start();
            }
        }
    }
}
