/*
 * Runnable that hides a GifPlayer's counter bar; showControls posts it for auto-hide.
 */
package com.fenvidor.media.gifmaker.gifedit.worker;

class HideControlsTask implements Runnable {
	final GifPlayer player;	
	HideControlsTask( GifPlayer player ) {
		this.player = player;
	}
	
	@Override
	public void run() {
		player.hideControls();
	}
}
