package com.fenvidor.media.gifmaker.model.cache;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Fills the album's thumbnail cache in the background once, then stops.
 */
public class CacheService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new PreCacheTask(this, intent.getIntExtra("thumb_size", 0), startId).execute();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
