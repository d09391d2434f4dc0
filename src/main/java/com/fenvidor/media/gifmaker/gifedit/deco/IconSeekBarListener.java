package com.fenvidor.media.gifmaker.gifedit.deco;

import android.widget.SeekBar;

class IconSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PhotoDecoActivity owner;

    IconSeekBarListener(PhotoDecoActivity owner) {
        this.owner = owner;
    }

    /**
     * The size bar gives the icon's scale in percent (at least 10); the rotation bar its angle in
     * degrees.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == owner.seekSize) {
            float scale = Math.max(progress, 10) / 100f;
            owner.iconView.setScaleX(scale);
            owner.iconView.setScaleY(scale);
        } else {
            owner.iconView.setRotation(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
