/*
 * Logs the close of an Adam interstitial and changes nothing else, so adamInterstitial and
 * GifApp.started keep their values after closing.
 */
package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.AdView.OnAdClosedListener;

class AdamInterstitialCloseListener implements OnAdClosedListener {
    final InterstitialControl interstitialControl;

    AdamInterstitialCloseListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void OnAdClosed() {
        Logger.debug("InterstitialControl", "closed adam interstitial ");
    }
}
