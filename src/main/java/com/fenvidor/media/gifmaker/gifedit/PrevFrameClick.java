/*
 * Closes any open panel and shows the frame before the player's current index; range handling is
 * left to showFrame.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PrevFrameClick implements View.OnClickListener {
    final GifEditActivity activity;

    PrevFrameClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closePanels();
        this.activity.showFrame(this.activity.player.getCurrentIndex() - 1);
    }
}
