/*
 * Callbacks a GifMakeTask fires when encoding starts, makes progress, saves or fails.
 */
package com.fenvidor.media.gifmaker.make;

public interface GifMakeListener {
	
	public void   onTaskProgress(GifMakeTask task);
	
	public void   onTaskSaved(GifMakeTask task);
	
	public void   onTaskError(GifMakeTask task, Throwable error);

	public void   onTaskStarted(GifMakeTask task);

}
