package com.fenvidor.media.gifmaker.gifedit.worker;

import android.graphics.Bitmap;

import com.fenvidor.media.gifmaker.util.Logger;

import project.android.imageprocessing.d.b;

/**
 * Result callback of the player's on-screen filter. The filter view already shows the result, so
 * it only logs it.
 */
class FilterResultListener implements b {
	final GifPlayer player;

	FilterResultListener(GifPlayer player) {
		this.player = player;
	}

	@Override
	public void a(Bitmap bitmap, int texture, int result) {
		Logger.debug(GifPlayer.TAG, " filtered frame %d", player.getCurrentIndex());
	}
}
