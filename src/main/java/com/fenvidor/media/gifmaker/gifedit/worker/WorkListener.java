package com.fenvidor.media.gifmaker.gifedit.worker;

/**
 * Told what to do with a finished work: share it (uri and path) or edit it (workPath).
 */
public interface WorkListener {
	public void onWorkFinished(String uri, String path, String workPath);
}
