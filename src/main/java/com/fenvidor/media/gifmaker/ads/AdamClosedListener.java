package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.AdView.OnAdClosedListener;

/**
 * Registered on every Adam banner. Closing the banner triggers no action.
 */
class AdamClosedListener implements OnAdClosedListener{
	/** The ad control. */
	final AdamControl adamControl;
	
	/**
	 * Instantiates a new adam closed listener.
	 *
	 * @param adamControl the adam control
	 */
	AdamClosedListener(AdamControl adamControl) {
		this.adamControl = adamControl;
	}
	
	@Override
	public void OnAdClosed() {
	}
}
