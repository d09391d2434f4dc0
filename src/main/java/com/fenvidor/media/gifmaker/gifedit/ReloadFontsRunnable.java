package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.GifApp;

class ReloadFontsRunnable implements Runnable {
    final DecorateFragment owner;

    ReloadFontsRunnable(DecorateFragment decorateFragment) {
        this.owner = decorateFragment;
    }

    /**
     * Adjusts the frame layout first, then rereads owner.stickers from GifApp.listLocalFiles.
     */
    public void run() {
        this.owner.adjustFrameLayout();
        this.owner.stickers = GifApp.listLocalFiles(this.owner.getActivity());
    }
}
