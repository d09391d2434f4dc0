/*
 * Runnable that sets the given spinner to a fixed position when it runs; the activity reference is
 * stored but not used.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.Spinner;

class SpinnerSelectRunnable implements Runnable {
    final GifEditActivity activity;
    private final Spinner spinner;
    private final int position;

    SpinnerSelectRunnable(GifEditActivity gifEditActivity, Spinner spinner, int position) {
        this.activity = gifEditActivity;
        this.spinner = spinner;
        this.position = position;
    }

    @Override
    public void run() {
        this.spinner.setSelection(this.position);
    }
}
