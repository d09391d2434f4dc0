package com.fenvidor.media.gifmaker.gifedit;

import com.fenvidor.media.gifmaker.GifApp;

class ReloadStickersRunnable implements Runnable {
    final DecorateFragment owner;

    ReloadStickersRunnable(DecorateFragment decorateFragment) {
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
