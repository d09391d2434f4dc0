package com.fenvidor.media.gifmaker.ads;

import android.view.View;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.util.Logger;

import net.daum.adam.publisher.AdView.OnAdLoadedListener;

/**
 * Logs the load and counts it. It also reveals the close button only after an ad is actually
 * loaded.
 */
class AdamLoadListener implements OnAdLoadedListener {
	/** The ad control. */
	final AdamControl adamControl;
	
	/** The close button, shown once the banner loads. */
	private final View closeButton;
	
	/** The tag. */
	private final String tag;
	
	/**
	 * Instantiates a new adam load listener.
	 *
	 * @param adamControl the adam control
	 * @param tag the tag
	 * @param closeButton the close button
	 */
	AdamLoadListener(AdamControl adamControl, String tag, View closeButton) {
		this.adamControl = adamControl;
		this.tag = tag;
		this.closeButton = closeButton;
	}
	
	@Override
	public void OnAdLoaded() {
		Logger.debug("adam", "OnAdLoaded adam "+tag);
		Analytics.trackEvent(Analytics.categoryAdview, Analytics.prefixAdam+tag, "load");
		
		if (closeButton != null) {
			closeButton.setVisibility(View.VISIBLE);
			// The button was added to the FrameLayout before the banner, so it must be raised to
			// stay on top.
			closeButton.bringToFront();
		}
	}
}
