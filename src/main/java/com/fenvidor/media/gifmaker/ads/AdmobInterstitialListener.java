/*
 * Tracks the AdMob interstitial's lifecycle. Load, load failure and close are only logged. Opening
 * sets GifApp.started and reports the mediation adapter class name to analytics.
 */
package com.fenvidor.media.gifmaker.ads;

import com.google.android.gms.ads.AdListener;
import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

class AdmobInterstitialListener extends AdListener {
    final InterstitialControl interstitialControl;

    AdmobInterstitialListener(InterstitialControl interstitialControl) {
        this.interstitialControl = interstitialControl;
    }
    
	 @Override
    public void onAdLoaded() {
		 Logger.info("InterstitialControl", " onAdLoaded mAdmobInterstitial ");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    	Logger.info("InterstitialControl", " onAdFailedToLoad mAdmobInterstitial "+errorCode);
    }

    @Override
    public void onAdOpened() {
    	Logger.info("InterstitialControl", "onAdOpened mAdmobInterstitial ");

		// Later showInterstitial calls then return true without showing anything.
		GifApp.started = true;
		// The "-" value is reported when reset has already cleared the control's interstitial
		// field.
		String adapterString = "-";
		
		if (interstitialControl.admobInterstitial != null) {
			adapterString = interstitialControl.admobInterstitial.getMediationAdapterClassName();
		}
		Analytics.trackEvent(Analytics.categoryAdview, Analytics.admobInterstitial, adapterString);
    }
    
    @Override
    public void onAdClosed() {
    	Logger.info("InterstitialControl", "onAdClosed mAdmobInterstitial ");
    }
}
