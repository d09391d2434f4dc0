package com.fenvidor.media.gifmaker.ads;

import net.daum.adam.publisher.AdView.OnAdWillLoadListener;

/**
 * Registered on every Adam banner. It keeps its AdamControl and adds no behaviour of its own.
 */
class AdamWillLoadListener implements OnAdWillLoadListener{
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
