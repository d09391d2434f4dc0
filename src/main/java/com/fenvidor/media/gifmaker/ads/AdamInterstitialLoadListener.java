package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.aa;

/**
 * Sets GifApp.started as soon as the Adam interstitial loads, even before it is displayed.
 */
class AdamInterstitialLoadListener implements aa {
    final InterstitialControl interstitialControl;

    AdamInterstitialLoadListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void a() {
        GifApp.started = true;
        Logger.debug("InterstitialControl", " loaded adam interstitial ");
        Analytics.trackEvent(Analytics.categoryAdview, Analytics.adamInterstitial, "");
    }
}
