package com.fenvidor.media.gifmaker.util;

/**
 * Receives the path a file operation produced, or null when it failed.
 */
public interface PathCallback<T> {
	public void onPathReady(T path);
}
