package com.fenvidor.media.gifmaker.model.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A placeholder BitmapDrawable that keeps a weak reference to the task
 * loading the image for its {@link android.widget.ImageView}.
 */
class AsyncDrawable extends BitmapDrawable {
	/**
	 * A weak reference, so the placeholder alone does not keep a finished or abandoned task alive.
	 */
	private final WeakReference<BackgroundTask>	taskRef;
	
	public AsyncDrawable(Resources res, Bitmap bitmap, BackgroundTask task)
	{
		super(res, bitmap);
		taskRef = new WeakReference<BackgroundTask>(task);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends BackgroundTask> T getTask()
	{
		return (T) taskRef.get();
	}
}
