package com.fenvidor.media.gifmaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts watching for the uninstaller when the system asks about restarting this package.
 */
public class UninstallIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new UninstallWatcherThread(this, context.getApplicationContext()).start();
	}
}
