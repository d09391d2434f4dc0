package com.fenvidor.media.gifmaker.model.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvidor.media.gifmaker.GifApp;

import java.io.File;

/**
 * Settings of one named cache: memory budget and the disk folder under the app's cache dir.
 */
public class CacheConfig {
	public final String uniqueName;
	public File diskCacheDir;
	public int memCacheSize = 5 * 1024 * 1024;
	public boolean useDiskCache = true;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	public int compressQuality = 70;

	public CacheConfig(Context context, String uniqueName) {
		this.uniqueName = uniqueName;
		diskCacheDir = new File(GifApp.getCacheDirPath(), uniqueName);
	}

	/**
	 * Sets the memory budget to a share (0.01 to 0.8) of the VM's maximum heap.
	 */
	public void setMemCacheSizePercent(float percent) {
		if (percent < 0.01f || percent > 0.8f) {
			throw new IllegalArgumentException("percent must be between 0.01 and 0.8");
		}
		memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
	}
}
