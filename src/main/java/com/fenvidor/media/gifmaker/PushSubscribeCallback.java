package com.fenvidor.media.gifmaker;

import com.fenvidor.media.gifmaker.util.Logger;
import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Logs the outcome of subscribing to the push broadcast channel.
 */
class PushSubscribeCallback implements SaveCallback {
	
	/** The app. */
	final GifApp app;

	/**
	 * Instantiates a new push subscribe callback.
	 *
	 * @param gifApp the gif app
	 */
	PushSubscribeCallback(GifApp gifApp) {
		app = gifApp;
	}

	@Override
	public void done(ParseException e) {
		// A null error means the subscription succeeded; any other value is logged as a failure.
		if (e == null) {
			Logger.log("com.parse.push",
					"successfully subscribed to the broadcast channel.");
		} else {
			Logger.logError("com.parse.push",e,
					"failed to subscribe for push");
		}
	}
}
