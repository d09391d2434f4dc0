package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.z;

/**
 * Clears the failed Adam interstitial and retries showing. The retry then uses AdMob, but only if
 * that one has loaded.
 */
class AdamInterstitialFailListener implements z {
    final InterstitialControl interstitialControl;

    AdamInterstitialFailListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void a(net.daum.adam.publisher.impl.c error, String message) {
        Logger.debug("InterstitialControl", "failed adam interstitial ");
        interstitialControl.adamInterstitial = null;
        interstitialControl.showInterstitial();
    }
}
