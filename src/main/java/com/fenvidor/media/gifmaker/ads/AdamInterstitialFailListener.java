/*
 * On an Adam interstitial failure, drops the Adam interstitial and retries display, so
 * showInterstitial skips the Adam branch and falls through to AdMob.
 */
package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.AdView.OnAdFailedListener;

class AdamInterstitialFailListener implements OnAdFailedListener {
    final InterstitialControl interstitialControl;

    AdamInterstitialFailListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }

    @Override
    public void OnAdFailed(net.daum.adam.publisher.impl.AdError error, String message) {
        Logger.debug("InterstitialControl", "failed adam interstitial ");
        interstitialControl.adamInterstitial = null;
        // The AdMob interstitial is shown only if it already finished loading since init;
        // otherwise this retry does nothing.
        interstitialControl.showInterstitial();
    }
}
