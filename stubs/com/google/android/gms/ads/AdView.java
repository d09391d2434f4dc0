// Stand-in for AdMob's banner view (Google Mobile Ads, not served here; ad networks are not rebuilt):
// a plain view that reports every load to its listener as loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener listener;
    public AdRequest request;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
        setMinimumHeight(size.height);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        if (listener != null) {
            post(listener::onAdLoaded);
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public String getMediationAdapterClassName() {
        return getClass().getName();
    }
}
