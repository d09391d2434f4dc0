package com.fenvidor.media.gifmaker.gifedit.worker;

/**
 * One playback step: moves by the play direction past hidden frames (state 1), shows the frame
 * with its items and posts itself again after the frame's delay times delayFactor over speed.
 */
class PlayTask implements Runnable {
	final GifPlayer player;

	PlayTask(GifPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (!player.playing || player.stopped || player.frameCount == 0) {
			return;
		}
		int count = player.frameCount;
		int index = player.getCurrentIndex();
		// When every frame is hidden the loop ends where it started.
		for (int i = 0; i < count; i++) {
			index = (index + player.direction + count) % count;
			if (player.frames.get(index).state != 1) {
				break;
			}
		}
		GifFrame frame = player.frames.get(index);
		player.showFrame(index, false);
		player.showTextItems(frame.textItemIds);
		player.lastPlayTime = System.currentTimeMillis();
		long delay = Math.max(5, Math.round(frame.delay * player.gifInfo.delayFactor / player.speed));
		player.handler.postDelayed(this, delay);
	}
}
