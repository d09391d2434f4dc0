package com.fenvidor.media.gifmaker.make;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

/**
 * Deletes the app temp directory recursively. Does nothing when no temp path is set or the
 * directory does not exist.
 */
class ClearCacheTask implements Runnable {

    final MakeActivity activity;

    ClearCacheTask(final MakeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        String imagePath = GifApp.getTempDir();
        if (imagePath != null) {
            File temp = new File(imagePath);
            if (temp.exists()) {
                FileNames.deleteRecursive(temp);
            }
        }
    }
}
