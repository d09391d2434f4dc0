/*
 * Robolectric tests of the ads as MainActivity sets them up: the banner's close button and
 * pause/resume, the interstitial shown on back press, the ad dialog's profile reaching the ad
 * request, and no ads after setPurchasedForTest(true). AdmobControl, InterstitialControl and
 * AdControl are reached through getInstance and GifApp.started is static, so reset clears them
 * before each test; otherwise a banner or the started flag from one test would carry into the
 * next.
 */
package com.fenvidor.media.gifmaker.ads;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.b.a.a.a.c;
import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.MainActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void reset() {
        c.setPurchasedForTest(false);
        GifApp.started = false;
        AdmobControl.getInstance().adView = null;
        InterstitialControl.getInstance().reset();
    }

    @Test
    @Config(qualifiers = "en")
    public void freeUserSeesBannerThatClosesAndFollowsPauseResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.gms.ads.AdView banner = AdmobControl.getInstance().adView;
        // No region in the locale: AdMob, not the Korean network.
        assertNotNull(banner);
        android.view.ViewGroup layout = (android.view.ViewGroup) banner.getParent();
        // Shown on load and raised above the banner.
        View close = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(close instanceof android.widget.ImageView);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Pausing and resuming the activity pauses and resumes the banner.
        main.pause();
        assertTrue(banner.paused);
        main.resume();
        assertFalse(banner.paused);
        // The close button hides the banner's whole container, not only the banner.
        close.performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void interstitialShowsOncePerProcess() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup leaves an interstitial loaded; the back press shows it, sets GifApp.started and
        // leaves none loaded.
        assertTrue(InterstitialControl.getInstance().admobInterstitial.isLoaded());
        main.onBackPressed();
        assertTrue(GifApp.started);
        assertFalse(InterstitialControl.getInstance().admobInterstitial.isLoaded());
        // After init with region "US", showInterstitial returns true and an interstitial is loaded
        // again.
        InterstitialControl.getInstance().init(main, "US");
        assertTrue(AdControl.getInstance().showInterstitial());
        assertTrue(InterstitialControl.getInstance().admobInterstitial.isLoaded());
    }

    @Test
    public void profileFromDialogReachesTheRequest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unset age (-1) sends no birthday.
        assertNull(AdmobControl.getInstance().adView.request.birthday);
        // The dialog gets no result handler and is never confirmed; checking the radio groups
        // alone stores the profile.
        ActionHelper.showAdDialog(main, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radio_gender)).check(R.id.radio_f);
        ((RadioGroup) dialog.findViewById(R.id.radio_age)).check(R.id.radio_20);
        // A fresh Main builds a new request carrying gender 2 and, for the 20 button, a birthday
        // 25 years back; only the year is compared.
        Robolectric.buildActivity(MainActivity.class).setup();
        com.google.android.gms.ads.AdRequest request = AdmobControl.getInstance().adView.request;
        assertEquals(2, request.gender);
        java.util.Calendar birth = java.util.Calendar.getInstance();
        birth.setTime(request.birthday);
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 25, birth.get(java.util.Calendar.YEAR));
    }

    @Test
    public void switchToAdmobMakesPauseActOnAdmob() {
        Robolectric.buildActivity(MainActivity.class).setup();
        com.google.android.gms.ads.AdView banner = AdmobControl.getInstance().adView;
        // Message 0 goes to AdControl's handler and runs when the looper idles; afterwards
        // pauseAds pauses the banner.
        AdControl.getInstance().handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        AdControl.getInstance().pauseAds();
        assertTrue(banner.paused);
    }

    @Test
    public void purchasedUserSeesNoAds() {
        c.setPurchasedForTest(true);
        // With the purchase set, setup creates no banner and enableDebug reads false; the back
        // press neither sets GifApp.started nor creates an interstitial.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(GifApp.enableDebug);
        assertNull(AdmobControl.getInstance().adView);
        main.onBackPressed();
        assertFalse(GifApp.started);
        assertSame(null, InterstitialControl.getInstance().admobInterstitial);
    }
}
