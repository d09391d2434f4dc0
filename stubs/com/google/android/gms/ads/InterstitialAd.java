// Stand-in for AdMob's InterstitialAd (not served here): a load is reported as loaded, show as opened.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    public AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        loaded = true;
        if (listener != null) {
            // Called at once inside loadAd; the real InterstitialAd reports a load later,
            // asynchronously.
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public String getMediationAdapterClassName() {
        return getClass().getName();
    }
}
