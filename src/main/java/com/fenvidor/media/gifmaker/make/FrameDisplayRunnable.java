package com.fenvidor.media.gifmaker.make;

import android.graphics.Bitmap;

/**
 * Runs the filter on the filter HandlerThread; the result returns through FrameReadyListener.
 */
class FrameDisplayRunnable implements Runnable {

	final GifMakeTask owner;
	private final Bitmap bitmap;

	FrameDisplayRunnable(GifMakeTask owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		owner.filter.process(bitmap);
	}
}
