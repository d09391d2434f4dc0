/*
 * Opens the crop screen. It closes any open panel, pauses playback, adds a crop fragment on the
 * back stack, refreshes the options menu and logs an analytics event.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmakeruyqt.R;

class CropButtonClick implements View.OnClickListener {
    final GifEditActivity activity;

    CropButtonClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closePanels();
        this.activity.player.pause();
        // The fragment gets the current frame, half the GIF's width and height, and the aspect
        // index. It is also stored as currentFragment, which the play handler checks before it
        // starts playback.
        this.activity.currentFragment = CropGifFragment.newInstance(this.activity.getCurrentFrame(), this.activity.frameBase.getGifWidth() / 2, this.activity.frameBase.getGifHeight() / 2, this.activity.aspectIndex);
        this.activity.getFragmentManager().beginTransaction().add(R.id.fragment_container, this.activity.currentFragment).addToBackStack(null).commit();
        this.activity.invalidateOptionsMenu();
        Analytics.trackEvent("GifFrameBase" + this.activity.frameBase.mediaType, "crop", "frame_edit");
    }
}
