package com.fenvidor.media.gifmaker.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.util.Logger;

/**
 * Banner listener. It shows the close button on load, logs failures by name, and counts each
 * opened banner with its mediation adapter.
 */
class AdmobListener extends AdListener {
	/** The ad control. */
	final AdmobControl admobControl;
	
	/** The close button, shown once the banner loads. */
	private final View closeButton;
	
	/** The tag. */
	private final String tag;

	/** The banner this listener was made for, the control's newest one at construction. */
	private final AdView adView;

	/**
	 * Instantiates a new admob listener.
	 *
	 * @param admobControl the admob control
	 * @param closeButton the close button
	 * @param tag the tag
	 */
	AdmobListener(AdmobControl admobControl, View closeButton, String tag) {
		this.admobControl = admobControl;
		this.closeButton = closeButton;
		this.tag = tag;
		this.adView = admobControl.adView;
	}
	
	@Override
    public void onAdLoaded() {
		 if (closeButton != null) {
			 closeButton.setVisibility(View.VISIBLE);
			 closeButton.bringToFront();
		 }
		Logger.info("AdmobControl", "onAdLoaded admob "+tag);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    	String message = errorText(errorCode);
    	Logger.info("AdmobControl", "onAdFailedToLoad admob "+message);
    }

    @Override
    public void onAdOpened() {
    	// Reads the banner this listener was made for, not the control's most recent one.
    	String adapterString = adView.getMediationAdapterClassName();
		Analytics.trackEvent(Analytics.categoryAdview, Analytics.prefixAdmob+tag, adapterString);
    	Logger.info("AdmobControl", "onAdOpened admob "+tag);
    }
    
    /**
     * Maps the four standard AdMob error codes to text. Any other code gives an empty message.
     */
    private String errorText(int errorCode) {
       String message = "";
       switch (errorCode) {
         case AdRequest.ERROR_CODE_INTERNAL_ERROR:
           message = "Internal error";
           break;
         case AdRequest.ERROR_CODE_INVALID_REQUEST:
           message = "Invalid request";
           break;
         case AdRequest.ERROR_CODE_NETWORK_ERROR:
           message = "Network Error";
           break;
         case AdRequest.ERROR_CODE_NO_FILL:
           message = "No fill";
           break;
       }
       
       return message;
    }
}
