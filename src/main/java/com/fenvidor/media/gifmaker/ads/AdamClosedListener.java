package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.y;

/**
 * Registered on every Adam banner. Closing the banner triggers no action.
 */
class AdamClosedListener implements y{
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
	public void a() {
	}
}
