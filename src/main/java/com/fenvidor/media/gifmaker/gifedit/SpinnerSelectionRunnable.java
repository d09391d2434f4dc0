/*
 * Selects the fragment's current aspectPos in the aspect spinner; initScaleControls posts it so
 * the selection lands after layout.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.widget.Spinner;

class SpinnerSelectionRunnable implements Runnable {
    final CropGifFragment owner;
    private final Spinner spinner;

    SpinnerSelectionRunnable(CropGifFragment owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        spinner.setSelection(owner.aspectPos);
    }
}
