package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class CopyUserPicRunnable implements Runnable {
    final DecorateFragment owner;
    private final String srcPath;
    private final String dstPath;

    CopyUserPicRunnable(DecorateFragment owner, String srcPath, String dstPath) {
        this.owner = owner;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
    }

    /**
     * Copies the picked picture into the user sticker folder, then redraws the sticker grid.
     */
    public void run() {
        File dst = new File(dstPath);
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.logError(DecorateFragment.TAG, e.getMessage());
        }
        owner.stickerAdapter.notifyDataSetChanged();
    }
}
