/*
 * Flips playback direction on each check change, ignoring the checked value, and passes the new
 * direction to the player.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.CompoundButton;

class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GifEditActivity activity;

    ToggleCheckedListener(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 1 becomes -1, and any other value, -1 included, becomes 1.
        this.activity.frameBase.bReverse = this.activity.frameBase.bReverse == 1 ? -1 : 1;
        this.activity.player.setDirection(this.activity.frameBase.bReverse);
    }
}
