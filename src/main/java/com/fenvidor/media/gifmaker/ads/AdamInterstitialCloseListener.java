package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.y;

/**
 * Only logs the close. GifApp.started is not cleared here.
 */
class AdamInterstitialCloseListener implements y {
    final InterstitialControl interstitialControl;

    AdamInterstitialCloseListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void a() {
        Logger.debug("InterstitialControl", "closed adam interstitial ");
    }
}
