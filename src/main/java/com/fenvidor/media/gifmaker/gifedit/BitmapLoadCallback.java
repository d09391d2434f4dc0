/*
 * Callback that FrameAdapter.getView hands to ImageLoader.loadImage for every frame thumbnail; it
 * keeps the adapter that created it.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;

import com.fenvidor.media.gifmaker.model.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback {
    final FrameAdapter owner;

    BitmapLoadCallback(FrameAdapter frameAdapter) {
        this.owner = frameAdapter;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
    }
}
