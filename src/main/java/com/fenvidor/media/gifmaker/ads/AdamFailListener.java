package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.z;

/**
 * When an Adam banner fails, Adam is paused and the next banners in Korea move to AdMob.
 */
class AdamFailListener implements z {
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
	public void a(net.daum.adam.publisher.impl.c error, String message) {
		adamControl.pause();					
		AdControl.getInstance().resetAndResumeAds(0);
	}
}
