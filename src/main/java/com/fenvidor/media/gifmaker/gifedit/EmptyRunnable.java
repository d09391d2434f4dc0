/*
 * Does nothing when run; initScaleControls posts one to the scale grid.
 */
package com.fenvidor.media.gifmaker.gifedit;

class EmptyRunnable implements Runnable {
    final CropGifFragment owner;

    EmptyRunnable(CropGifFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
