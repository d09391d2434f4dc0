// Stand-in for the Adam SDK's interstitial (not served here; the targeting-info setter and the
// description a() keep the obfuscated names the app calls): loading it reports a load to its listener.
package net.daum.adam.publisher;

import android.app.Activity;

public class AdInterstitial {
    private String clientId;
    private AdView.OnAdLoadedListener loadedListener;

    public AdInterstitial(Activity activity) {
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void a(a_2 info) {
    }

    public void setOnAdLoadedListener(AdView.OnAdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdFailedListener(AdView.OnAdFailedListener listener) {
    }

    public void setOnAdClosedListener(AdView.OnAdClosedListener listener) {
    }

    public String a() {
        return "interstitial " + clientId;
    }

    public void loadAd() {
        if (loadedListener != null) {
            loadedListener.OnAdLoaded();
        }
    }
}
