/*
 * Runnable that deletes the app's temp directory tree from GifApp.getTempDir; it does nothing when
 * that path is null or no such directory exists.
 */
package com.fenvidor.media.gifmaker.make;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

class ClearCacheTask implements Runnable {

    final MakeActivity activity;

    ClearCacheTask(final MakeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String tempDir = GifApp.getTempDir();
        if (tempDir != null) {
            File temp = new File(tempDir);
            if (temp.exists()) {
                FileNames.deleteRecursive(temp);
            }
        }
    }
}
