/*
 * Switches the active banner network on message codes. Code 0 pauses Adam and resumes AdMob. Code
 * 1 switches to Adam only when an Adam banner view exists. Each switch updates useAdmob so later
 * pause and resume calls target the same network.
 */
package com.fenvidor.media.gifmaker.ads;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
	/** The ad control. */
	final AdControl adControl;
	
	/**
	 * Instantiates a new ad handler.
	 *
	 * @param adControl the ad control
	 */
	AdHandler(AdControl adControl) {
		this.adControl = adControl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			AdamControl.getInstance().pause();
			AdmobControl.getInstance().resume();
			adControl.useAdmob = true;
		} else if (msg.what == 1) {
			if (AdamControl.getInstance().isAdLoaded()) {
				AdmobControl.getInstance().pause();
				AdamControl.getInstance().resume();
				adControl.useAdmob = false;
			}
		}
	}
}
