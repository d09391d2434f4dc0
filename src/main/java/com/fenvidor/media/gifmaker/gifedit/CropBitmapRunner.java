/*
 * Does the worker-thread half of a crop refresh. It posts the current sourceBitmap to the UI
 * thread and waits on a one-count latch until BitmapUpdateRunnable has applied it. It then runs
 * the fragment's afterRefreshTask on this thread.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropBitmapRunner implements Runnable {
    final CropGifFragment owner;

    CropBitmapRunner(CropGifFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap bitmap = owner.sourceBitmap;
        owner.uiHandler.post(new BitmapUpdateRunnable(this, bitmap, countDownLatch));
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        owner.afterRefreshTask.run();
    }
}
