/*
 * Does the UI-thread half of a crop refresh. If the bitmap handed over is not null and differs
 * from the fragment's sourceBitmap, it is loaded into cropView and becomes the new source. An
 * unzoomed view is recentred, and then the latch is released.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapUpdateRunnable implements Runnable {
    final CropBitmapRunner owner;
    private final Bitmap bitmap;
    private final CountDownLatch latch;

    BitmapUpdateRunnable(CropBitmapRunner owner, Bitmap bitmap, CountDownLatch latch) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.latch = latch;
    }

    @Override
    public void run() {
        if (bitmap != owner.owner.sourceBitmap) {
            if (bitmap != null) {
                owner.owner.cropView.setImageBitmapResetBase(bitmap, true);
                owner.owner.sourceBitmap = bitmap;
            }
        }

        if (owner.owner.cropView.getScale() == 1F) {
            owner.owner.cropView.center(true, true);
        }

        latch.countDown();
    }
}
