package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.AdView.OnAdFailedListener;

/**
 * When an Adam banner fails, Adam is paused and the next banners in Korea move to AdMob.
 */
class AdamFailListener implements OnAdFailedListener {
	/** The ad control. */
	final AdamControl adamControl;
	
	/**
	 * Instantiates a new adam fail listener.
	 *
	 * @param adamControl the adam control
	 */
	AdamFailListener(AdamControl adamControl) {
		this.adamControl = adamControl;
	}

	@Override
	public void OnAdFailed(net.daum.adam.publisher.impl.AdError error, String message) {
		adamControl.pause();					
		AdControl.getInstance().resetAndResumeAds(0);
	}
}
