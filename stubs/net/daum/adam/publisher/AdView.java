// Stand-in for the Adam ad SDK's banner view (obfuscated names as the app calls them; not served
// here, ad networks are not rebuilt): a plain view that reports a load once it is attached.
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private aa loadedListener;

    public AdView(Context context) {
        super(context);
    }

    public void setClientId(String id) {
    }

    public void setRequestInterval(int seconds) {
    }

    public void setAdCache(boolean cache) {
    }

    public void setAdInfo(a_2 info) {
    }

    public void setOnAdClickedListener(x listener) {
    }

    public void setOnAdFailedListener(z listener) {
    }

    public void setOnAdLoadedListener(aa listener) {
        loadedListener = listener;
    }

    public void setOnAdWillLoadListener(ab listener) {
    }

    public void setOnAdClosedListener(y listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedListener != null) {
            post(loadedListener::a);
        }
    }

    /** Resume. */
    public void f() {
    }

    /** Pause. */
    public void e() {
    }
}
