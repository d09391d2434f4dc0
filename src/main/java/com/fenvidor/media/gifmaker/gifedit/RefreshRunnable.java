/*
 * Runnable that calls the activity's updatePreview when it runs.
 */
package com.fenvidor.media.gifmaker.gifedit;

class RefreshRunnable implements Runnable {
    final GifEditActivity activity;

    RefreshRunnable(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void run() {
        this.activity.updatePreview();
    }
}
