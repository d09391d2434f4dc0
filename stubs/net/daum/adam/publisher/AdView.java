// Stand-in for the Adam ad SDK's banner view and its listeners (not served here, ad networks are
// not rebuilt): a plain view that reports a load once it is attached.
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private OnAdLoadedListener loadedListener;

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

    public void setOnAdClickedListener(OnAdClickedListener listener) {
    }

    public void setOnAdFailedListener(OnAdFailedListener listener) {
    }

    public void setOnAdLoadedListener(OnAdLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnAdWillLoadListener(OnAdWillLoadListener listener) {
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedListener != null) {
            post(loadedListener::OnAdLoaded);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public interface OnAdClickedListener {
        void OnAdClicked();
    }

    public interface OnAdClosedListener {
        void OnAdClosed();
    }

    public interface OnAdFailedListener {
        void OnAdFailed(net.daum.adam.publisher.impl.AdError error, String message);
    }

    public interface OnAdLoadedListener {
        void OnAdLoaded();
    }

    /** The will-load listener; the app implements no method of it. */
    public interface OnAdWillLoadListener {
    }
}
