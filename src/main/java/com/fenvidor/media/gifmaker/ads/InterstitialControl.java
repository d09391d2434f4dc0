/*
 * Singleton holding at most one AdMob and one Adam interstitial. init first clears both, then
 * creates both for KR and only AdMob elsewhere. The AdMob interstitial starts loading at once,
 * while the Adam one loads only when showInterstitial asks for it. showInterstitial prefers Adam
 * when present, and a failed Adam load nulls that field and calls showInterstitial again to try
 * AdMob. Once either network's listener sets GifApp.started, showInterstitial reports success
 * without showing more.
 */
package com.fenvidor.media.gifmaker.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.daum.adam.publisher.a_2;
import net.daum.adam.publisher.AdInterstitial;

public class InterstitialControl {

    /**
     * Package-private so the listeners can read it or clear it.
     */
    InterstitialAd admobInterstitial = null;
	AdInterstitial adamInterstitial = null;
	private static InterstitialControl instance = null;

	public static InterstitialControl getInstance() {
		if (InterstitialControl.instance == null) {
			InterstitialControl.instance = new InterstitialControl();
		}
		return InterstitialControl.instance;
	}

	public void init(Activity activity, String country) {
        // Dropping both references first means a repeated init replaces them instead of keeping an
        // interstitial from an earlier call.
        reset();
		if ("KR".equals(country)) {
            initAdamInterstitial(activity);
            initAdmobInterstitial(activity);
		} else {
			initAdmobInterstitial(activity);
		}
	}
	
	private void initAdmobInterstitial(Activity activity) {
		Logger.debug("InterstitialControl", " initInterstitialAdmob ");
		admobInterstitial = new InterstitialAd(activity);
	    admobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
	    admobInterstitial.setAdListener(new AdmobInterstitialListener(this));
	    
	    AdRequest.Builder builder = new AdRequest.Builder();
	    int gender = ActionHelper.getGender(activity);
		int age = ActionHelper.getAge(activity);
		// A nonzero gender value is passed to the builder unchanged; 0 adds nothing.
		if (gender != 0) {
			builder.setGender(gender);
		}
						
		if (age > 0) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);			
			
			// Estimated birth year from the age band. Band 4 gives a year 45 years before the
			// current one; the date used is February 1.
			int birthYear = year - (age * 10) - 5;
			GregorianCalendar g = new GregorianCalendar(birthYear, Calendar.FEBRUARY, 1);
			builder.setBirthday(g.getTime());
		}
		AdRequest request = builder.build();
	    admobInterstitial.loadAd(request);
	}


	/**
	 * Configures the Adam interstitial without loading it; the load is requested in
	 * showInterstitial.
	 */
	private void initAdamInterstitial(Activity activity) {
		adamInterstitial = new AdInterstitial(activity);
		adamInterstitial.setClientId("YOUR_ADAM_INTERSTITIAL_CLIENT_ID");
		Logger.debug("adam", " initInterstitialAdam "+adamInterstitial);
		
		int gender = ActionHelper.getGender(activity);
		int age = ActionHelper.getAge(activity);
		
		a_2 adInfo = new a_2();
		
		// Gender 1 maps to "M" and 2 to "F"; any other value adds no gender.
		if (gender == 1) {
			adInfo.a("M");
		} else if (gender == 2){
			adInfo.a("F");
		}
		
		if (age > 0) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);			

			// Age band 2 in year Y gives Y − 25, passed on as that year followed by four dashes.
			int birthYear = year - (age * 10) - 5;
			adInfo.b(birthYear + "----");
		}
		adamInterstitial.a(adInfo);
		adamInterstitial.setOnAdLoadedListener(new AdamInterstitialLoadListener(this));
		adamInterstitial.setOnAdFailedListener(new AdamInterstitialFailListener(this));
		adamInterstitial.setOnAdClosedListener(new AdamInterstitialCloseListener(this));
	}

	/**
	 * Returns false only when nothing has started yet, no Adam interstitial exists, and the AdMob
	 * one is missing or not yet loaded.
	 */
	public boolean showInterstitial() {
		Logger.debug("InterstitialControl", " displayInterstitial "+ GifApp.started);
		if (!GifApp.started) {
			if (adamInterstitial != null) {
				Logger.debug("InterstitialControl", " displayInterstitial mAdamInterstitial "+ adamInterstitial.a());
				adamInterstitial.loadAd();
				// True once the load is requested, before its outcome is known; a failure reaches
				// AdamInterstitialFailListener.
				return true;
			} else if (admobInterstitial != null) {
				Logger.debug("InterstitialControl", " displayInterstitial mAdmobInterstitial "+admobInterstitial.isLoaded());		
				if (admobInterstitial.isLoaded()) {
					admobInterstitial.show();
					return true;
				}
			}
			return false;
		}
		
		// An interstitial has already been opened; report it as handled.
		return true;
	}

	/**
	 * Only drops the references; it does not stop or clear anything the ad objects are already
	 * doing.
	 */
	public void reset() {

        if (adamInterstitial != null) {
            adamInterstitial = null;
        }

        if (admobInterstitial != null) {
            admobInterstitial = null;
        }
	}
}
