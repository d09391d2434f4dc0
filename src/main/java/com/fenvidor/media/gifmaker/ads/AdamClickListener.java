package com.fenvidor.media.gifmaker.ads;

import com.fenvidor.media.gifmaker.Analytics;

import net.daum.adam.publisher.AdView.OnAdClickedListener;

/**
 * Records a banner click under the Adam prefix plus the screen tag, so each screen is counted
 * separately.
 */
class AdamClickListener implements OnAdClickedListener {
	/** The ad control. */
	final AdamControl adamControl;

	/** The tag. */
	private final String tag;
	
	/**
	 * Instantiates a new adam click listener.
	 *
	 * @param adamControl the adam control
	 * @param tag the tag
	 */
	AdamClickListener(AdamControl adamControl, String tag) {
		this.adamControl = adamControl;
		this.tag = tag;
	}
	
	@Override
	public void OnAdClicked() {
		Analytics.trackEvent(Analytics.categoryAdview, Analytics.prefixAdam+tag, "click");
	}
}
