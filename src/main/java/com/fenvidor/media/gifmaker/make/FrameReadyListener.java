/*
 * Filter callback that stores the processed bitmap on the owning task, then wakes the thread
 * waiting on its frameLock.
 */
package com.fenvidor.media.gifmaker.make;

import android.graphics.Bitmap;

import project.android.imageprocessing.d.b;

class FrameReadyListener implements b {
	final GifMakeTask owner;

	FrameReadyListener(GifMakeTask owner) {
		this.owner = owner;
	}

	@Override
	public void a(Bitmap bitmap, int textureId, int result) {
		owner.frameBitmap = bitmap;
		synchronized (owner.frameLock) {
			owner.frameLock.notify();
		}
	}
}
