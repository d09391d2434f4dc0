package com.fenvidor.media.gifmaker.download.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers download callbacks on the main thread.
 */
public class DownloadHandler extends Handler {
    public DownloadHandler() {
        super(Looper.getMainLooper());
    }
}
