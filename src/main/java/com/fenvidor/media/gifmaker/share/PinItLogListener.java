/*
 * Reports the Pinterest pin button's progress: start and completion go to the debug log under the
 * "ShareActivity" tag, exceptions go to the error log, and the completion result is also sent as
 * an analytics event.
 */
package com.fenvidor.media.gifmaker.share;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.util.Logger;
import com.pinterest.pinit.PinItButton;
import com.pinterest.pinit.PinItListener;

/**
 * Logs the pin button's progress.
 */
class PinItLogListener extends PinItListener {
	final ShareActivity activity;
	private final PinItButton button;

	PinItLogListener(ShareActivity activity, PinItButton button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onStart() {
		Logger.debug("ShareActivity", "pin start");
	}

	@Override
	public void onComplete(boolean completed) {
		Logger.debug("ShareActivity", "pin complete " + completed);
		// The event label is the boolean as text, either "true" or "false".
		Analytics.trackEvent("ShareActivity", "pinterest", "" + completed);
	}

	@Override
	public void onException(Exception e) {
		Logger.logException("ShareActivity", e, "pin");
	}
}
