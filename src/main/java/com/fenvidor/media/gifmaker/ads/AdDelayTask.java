package com.fenvidor.media.gifmaker.ads;

/**
 * Task posted by AdControl.init after a three-second delay. Its run method does nothing.
 */
class AdDelayTask implements Runnable {
	/** The ad control. */
	final AdControl adControl;
	
	/**
	 * Instantiates a new ad delay task.
	 *
	 * @param adControl the ad control
	 */
	AdDelayTask(AdControl adControl) {
		this.adControl = adControl;
	}
	
	@Override
	public void run() {
	}
}
