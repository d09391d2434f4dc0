package com.fenvidor.media.gifmaker.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.util.Logger;

import java.util.Calendar;

import net.daum.adam.publisher.AdView;
import net.daum.adam.publisher.a_2;

/**
 * Holds the most recently created Adam banner view. Only that view receives pause and resume
 * calls.
 */
public class AdamControl {
	
	/** The adam view. */
	private AdView adView = null;
	
	/** The instance. */
	private static AdamControl instance = null;

	/**
	 * Gets the single instance of AdamControl.
	 *
	 * @return single instance of AdamControl
	 */
	public static AdamControl getInstance() {
		if (AdamControl.instance == null) {
			AdamControl.instance = new AdamControl();
		}
		return AdamControl.instance;
	}

	/**
	 * Instantiates a new adam control.
	 */
	public AdamControl() {
		
	}
	
	/**
	 * Checks if is ad loaded.
	 *
	 * @return true, if is ad loaded
	 */
	public boolean isAdLoaded() {
		// True once showBanner has created a view, whether or not an ad has arrived yet.
		Logger.debug("AdamControl", " initialized "+adView);
		if (adView != null) {
			Logger.debug("AdamControl", " initialized isActivated "+adView.isActivated());	
			Logger.debug("AdamControl", " initialized isshown "+adView.isShown());	
		}
		return adView != null;
	}
	
	/**
	 * Adds an Adam banner to the given layout.
	 *
	 * @param parent the layout holding the banner
	 * @param closeBtn the close button shown once the banner loads
	 * @param tag the tag used for analytics
	 */
	public void showBanner(final FrameLayout parent, final View closeBtn, final String tag) {
		Logger.debug("AdamControl", " initBannerAdam "+adView);
		if (parent != null) {
			// Replaces any earlier view reference. A banner added by an earlier call stays in its
			// layout, but this class no longer pauses or resumes it.
			adView = new AdView(parent.getContext());
			adView.setClientId("YOUR_ADAM_BANNER_CLIENT_ID"); 
			adView.setRequestInterval(30); 
			adView.setAdCache(false); 
			adView.setVisibility(View.VISIBLE); 
			
			int gender = ActionHelper.getGender(parent.getContext());
			int ageBand = ActionHelper.getAge(parent.getContext());
			a_2 adInfo = new a_2();
			// Gender 1 maps to "M" and 2 to "F". Any other value sends no gender.
			if (gender == 1) {
				adInfo.a("M");
			} else if (gender == 2){
				adInfo.a("F");
			}
			
			if (ageBand > 0) {
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);			

				// Gives an estimated birth year from the age band. For example, band 3 gives a
				// year 35 years before the current one.
				int birthYear = year - (ageBand * 10) - 5;
				adInfo.b(birthYear + "----");
			}
			adView.setAdInfo(adInfo); 
			adView.setOnAdClickedListener(new AdamClickListener(this, tag));
			adView.setOnAdFailedListener(new AdamFailListener(this));
			adView.setOnAdLoadedListener(new AdamLoadListener(this, tag, closeBtn));
			adView.setOnAdWillLoadListener(new AdamWillLoadListener(this));
			adView.setOnAdClosedListener(new AdamClosedListener(this)); 
			
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	params.gravity = Gravity.CENTER;
			parent.addView(adView, params);
		}
	}


	public void resume() {
		Logger.debug("AdamControl", " resume "+adView);
		if (adView != null) {
			adView.resume();
		}
	}

	public void pause() {
		Logger.debug("AdamControl", " pause "+adView);
		if (adView != null) {
			adView.pause();
		}
	}

}
