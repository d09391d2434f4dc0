package com.fenvidor.media.gifmaker.model.cache;

import android.os.Build;

/**
 * Picks the drawable variant the running platform supports.
 */
class DeviceCompat {
	static boolean supportsScaledDrawable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
