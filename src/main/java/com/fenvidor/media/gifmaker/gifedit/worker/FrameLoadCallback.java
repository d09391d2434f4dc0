package com.fenvidor.media.gifmaker.gifedit.worker;

import com.fenvidor.media.gifmaker.util.ResultCallback;

import java.util.List;

/**
 * Follows GifPlayer.preloadFrames: passes each loaded frame on, loads the rest once the first
 * preloadCount are in, and reports the project when all size frames are done.
 */
class FrameLoadCallback implements ResultCallback<Object> {
	final GifPlayer player;
	private final int size;
	private final ResultCallback<GifInfo> callback;
	private final List<String> frames;
	private int loaded = 0;

	FrameLoadCallback(GifPlayer player, int size, ResultCallback<GifInfo> callback, List<String> frames) {
		this.player = player;
		this.size = size;
		this.callback = callback;
		this.frames = frames;
	}

	@Override
	public void onUpdate(Object... result) {
		callback.onUpdate(result);
		loaded++;
		if (loaded == player.preloadCount && size > loaded && !player.isStopped()) {
			player.frameLoader.loadImages(frames.subList(loaded, size), this);
		}
		if (loaded == size) {
			callback.onSuccess(player.gifInfo);
		}
	}

	@Override
	public void onSuccess(Object result) {
		callback.onSuccess(player.gifInfo);
	}

	@Override
	public void onFailure(Throwable e) {
		callback.onFailure(e);
	}
}
