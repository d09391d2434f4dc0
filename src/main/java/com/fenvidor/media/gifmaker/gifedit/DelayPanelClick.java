/*
 * Toggles the frame delay panel. If closePanels reports nothing was open, the panel slides in,
 * becomes the activity's open panel, has its seek bar set from the current delay, and the activity
 * is told it is shown.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import com.fenvidor.media.gifmakeruyqt.R;

class DelayPanelClick implements View.OnClickListener {
    final GifEditActivity activity;

    DelayPanelClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.closePanels()) {
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(R.id.panel_delay_gif);
            viewGroup.setAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_in_down));
            viewGroup.setVisibility(View.VISIBLE);
            this.activity.openPanel = viewGroup;
            ((SeekBar) viewGroup.findViewById(R.id.seek_delay)).setProgress(toSeekProgress(this.activity.frameBase.gifDelay / 1000.0f * this.activity.frameBase.delayFactor));
            this.activity.onDelayPanelShown();
        }
    }

    // Maps a delay in seconds onto the seek bar's piecewise scale (5..120)
    private int toSeekProgress(float seconds) {
        if (seconds <= 0.05) {
            return 5;
        }
        if (seconds <= 1.0f) {
            return (int) (100.0f * seconds);
        }
        if (seconds <= 2.0f) {
            return (int) (((seconds - 1.0f) * 10.0f) + 100.0f);
        }
        if (seconds <= 7.0f) {
            return (int) ((2.0f * (seconds - 2.0f)) + 110.0f);
        }
        return 120;
    }
}
