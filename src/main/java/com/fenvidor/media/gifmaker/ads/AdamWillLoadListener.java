package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.ab;

/**
 * Registered on every Adam banner. It keeps its AdamControl and adds no behaviour of its own.
 */
class AdamWillLoadListener implements ab{
	/** The ad control. */
	final AdamControl adamControl;
	
	/**
	 * Instantiates a new adam will load listener.
	 *
	 * @param adamControl the adam control
	 */
	AdamWillLoadListener(AdamControl adamControl) {
		this.adamControl = adamControl;
	}
}
