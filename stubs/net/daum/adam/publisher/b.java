// Stand-in for the Adam SDK's interstitial (obfuscated name as the app calls it; not served here):
// showing it reports a load to its listener.
package net.daum.adam.publisher;

import android.app.Activity;

public class b {
    private String clientId;
    private aa loadedListener;

    public b(Activity activity) {
    }

    public void a(String clientId) {
        this.clientId = clientId;
    }

    public void a(a_2 info) {
    }

    public void a(aa listener) {
        loadedListener = listener;
    }

    public void a(z listener) {
    }

    public void a(y listener) {
    }

    public String a() {
        return "interstitial " + clientId;
    }

    public void b() {
        if (loadedListener != null) {
            loadedListener.a();
        }
    }
}
