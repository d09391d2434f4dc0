/*
 * On a loaded Adam interstitial, sets GifApp.started, logs the load and records an analytics
 * event.
 */
package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.AdView.OnAdLoadedListener;

class AdamInterstitialLoadListener implements OnAdLoadedListener {
    final InterstitialControl interstitialControl;

    AdamInterstitialLoadListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void OnAdLoaded() {
        // From now on showInterstitial returns true at once without requesting or showing another
        // interstitial.
        GifApp.started = true;
        Logger.debug("InterstitialControl", " loaded adam interstitial ");
        Analytics.trackEvent(Analytics.categoryAdview, Analytics.adamInterstitial, "");
    }
}
