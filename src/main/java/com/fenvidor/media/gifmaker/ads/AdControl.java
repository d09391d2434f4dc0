/*
 * Singleton that places banner ads and forwards interstitial work to InterstitialControl. init
 * reads the device locale's country and hands it on. showBanner then wraps each banner in a new
 * frame with a hidden close button, and the network's load listener reveals that button. Static
 * counters rotate Korean banners between Adam and AdMob, and other countries always get AdMob.
 * useAdmob records which network pauseAds and resumeAds act on; it is written by showBanner,
 * resetAndResumeAds and AdHandler.
 */
package com.fenvidor.media.gifmaker.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

public class AdControl {

    /**
     * AdHandler keeps this instance so it can flip useAdmob when it switches networks.
     */
    Handler handler = new AdHandler(this);
    /**
     * Static, so the Adam/AdMob rotation carries on across showBanner calls from different
     * screens.
     */
    private static int adamShownCount = 0;
    private static int admobShownCount = 0;
    boolean useAdmob = true;
    private static AdControl instance = null;

    public static AdControl getInstance() {
        if (AdControl.instance == null) {
            AdControl.instance = new AdControl();
        }
        return AdControl.instance;
    }

    public void init(final Activity activity) {
        // The country code decides in InterstitialControl whether an Adam interstitial is created,
        // which happens only for KR.
        final String country  = activity.getResources().getConfiguration().locale.getCountry();
        Logger.debug("AdControl", " country "+country);
        InterstitialControl.getInstance().init(activity, country);

        handler.postDelayed(new AdDelayTask(this), 3000);
    }

    public boolean showInterstitial() {
        return InterstitialControl.getInstance().showInterstitial();
    }

    public void showBanner(final Activity activity, final  ViewGroup parent, String tag){
        Logger.debug("AdControl"," onRestart adControl ");
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final FrameLayout layout = new FrameLayout(activity);
        parent.addView(layout, params);

        final ImageView btnClose = new ImageView(activity);
        btnClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        btnClose.setBackgroundColor(Color.parseColor("#44000000"));
        // Stays hidden until the chosen network's load listener makes it visible and brings it to
        // front.
        btnClose.setVisibility(View.GONE);
        btnClose.setOnClickListener(new AdCloseListener(this, layout));
        final float density = GifApp.getDensity(activity);
        // The close button is 24 dp square: at density 2.0 it is 48 by 48 pixels.
        LayoutParams closeParams = new LayoutParams((int) (24 * density), (int) (24 * density));
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;

        layout.addView(btnClose, closeParams);
        final String country  = activity.getResources().getConfiguration().locale.getCountry();
        // A null country falls through to AdMob, just like any country other than KR.
        if (country != null) {
            // In Korea, five Adam banners are shown before switching to five AdMob banners.
            if ("KR".equals(country)) {
                if (adamShownCount < 5) {
                    AdamControl.getInstance().showBanner(layout, btnClose, tag);
                    adamShownCount++;
                    useAdmob = false;
                } else {
                    AdmobControl.getInstance().showBanner(layout, btnClose, tag);
                    admobShownCount++;

                    // After the fifth AdMob banner both counters return to 0, so the next Korean
                    // banner starts a fresh run of Adam banners.
                    if (admobShownCount >= 5) {
                        adamShownCount = 0;
                        admobShownCount = 0;
                    }
                    useAdmob = true;
                }

            } else {
                AdmobControl.getInstance().showBanner(layout, btnClose, tag);
                useAdmob = true;
            }
        } else {
            AdmobControl.getInstance().showBanner(layout, btnClose, tag);
            useAdmob = true;
        }
    }

    /**
     * Setting the Adam count to 5 sends the next banners in Korea to AdMob until five have been
     * shown. The source argument is not read. AdMob becomes the network pauseAds and resumeAds
     * act on.
     */
    public void resetAndResumeAds(int source) {
        adamShownCount = 5;
        admobShownCount = 0;
        AdmobControl.getInstance().resume();
        useAdmob = true;
    }

    /**
     * Only the network named by useAdmob is resumed; the other network's banner is left untouched.
     */
    public void resumeAds() {
        if (!useAdmob) {
            AdamControl.getInstance().resume();
        } else {
            AdmobControl.getInstance().resume();
        }
    }

    public void pauseAds() {
        if (!useAdmob) {
            AdamControl.getInstance().pause();
        } else {
            AdmobControl.getInstance().pause();
        }
    }
}
