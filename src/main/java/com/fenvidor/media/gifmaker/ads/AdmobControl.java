package com.fenvidor.media.gifmaker.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.util.Logger;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds the most recently created AdMob banner view. Only that view receives pause and resume
 * calls.
 */
public class AdmobControl {
	
	/** The ad view. */
	AdView adView = null;
	
	/** The instance. */
	private static AdmobControl instance= null;
	
	/**
	 * Gets the single instance of AdmobControl.
	 *
	 * @return single instance of AdmobControl
	 */
	public static AdmobControl getInstance() {
		if (AdmobControl.instance == null) {
			AdmobControl.instance = new AdmobControl();
		}
		return AdmobControl.instance;
	}

	/**
	 * Instantiates a new admob control.
	 */
	public AdmobControl() {
		
	}
	
	/**
	 * Adds an AdMob banner to the given layout and loads it.
	 *
	 * @param parent the layout holding the banner
	 * @param closeBtn the close button shown once the banner loads
	 * @param tag the tag used for analytics
	 */
	public void showBanner(final FrameLayout parent, final View closeBtn, final String tag) {
		Logger.info("AdmobControl", "initBannerAdmob admob "+adView);
		if (parent != null) {
			// Replaces any earlier reference. A banner added by an earlier call stays in its
			// layout but no longer gets pause or resume.
			adView = new AdView(parent.getContext());
			adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
			adView.setAdSize(AdSize.SMART_BANNER);
			
		    adView.setVisibility(View.VISIBLE);
		    adView.setAdListener(new AdmobListener(this, closeBtn, tag));
		    int gender = ActionHelper.getGender(adView.getContext());
			int age = ActionHelper.getAge(adView.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	params.gravity = Gravity.CENTER;
			// The view is attached to its parent before the request is built and loaded.
			parent.addView(adView, params);
		    AdRequest.Builder builder = new AdRequest.Builder();
		    // A nonzero gender value is passed to the request unchanged.
		    if (gender != 0) {
				builder.setGender(gender);
			}
							
			if (age > 0) {
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);			
				
				// Estimated birth year. For example, age band 2 gives a year 25 years before the
				// current one.
				int birthYear = year - (age * 10) - 5;
				// The date is February 1 of that year.
				GregorianCalendar g = new GregorianCalendar(birthYear, Calendar.FEBRUARY, 1);
				builder.setBirthday(g.getTime());
			}
			AdRequest request = builder.build();
			adView.loadAd(request);
		}	    
	}

	public void resume() {
		Logger.debug("AdmobControl", " resume admob "+adView);
		if (adView != null) {
			adView.resume();
		}
	}

	public void pause() {
		Logger.debug("AdmobControl", " pause admob "+adView);
		if (adView != null) {
			adView.pause();
		}
	}


}
