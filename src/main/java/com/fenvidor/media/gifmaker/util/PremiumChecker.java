/*
 * Wraps a billing processor for the product "com.gifmaker.premium" and keeps the global
 * GifApp.enableDebug flag in step with it. The constructor reads a key with FileNames.readKey,
 * builds the processor with a PremiumBillingListener, and sets the flag at once, before the
 * listener reports readiness. verifyPremium acts only after that listener sets billingReady,
 * handleActivityResult passes the activity's results through, and release hands c() to the
 * processor.
 */
package com.fenvidor.media.gifmaker.util;

import android.app.Activity;
import android.content.Intent;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmakeruyqt.R;

public class PremiumChecker {

	private Activity activity;
	com.b.a.a.a.c billingProcessor;
	boolean billingReady = false;

	public PremiumChecker(Activity activity) {
		this.activity = activity;

		String licenseKey = FileNames.readKey(activity, activity.getString(R.string.check_key));

		billingProcessor = new com.b.a.a.a.c(activity,licenseKey, new PremiumBillingListener(this));

		// Set from the processor straight away, without waiting for billingReady; the listener's
		// b() sets it again later.
		GifApp.enableDebug = !billingProcessor.a("com.gifmaker.premium");
		Logger.debug("CheckStatus", " GifApp.free   " + GifApp.enableDebug);

	}

	public void verifyPremium() {
		Logger.log("CheckStatus", "Owned : requestStatus " + billingReady);
		// Before the listener's b() runs, only a warning is logged and nothing changes.
		if (!billingReady)
			logStatus(activity.getString(R.string.WARNING_INVALID));
		else {
			boolean consumed = billingProcessor.a(activity, "com.gifmaker.premium");
			// Only a false result changes anything, setting enableDebug to true.
			if (!consumed) {
				GifApp.enableDebug = true;
				Logger.log("CheckStatus", "Owned : requestStatus purchase false ");

			}
		}
	}

	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log("CheckStatus", "Owned : onActivityResult ");
		return billingProcessor.a(requestCode, resultCode, data);
	}

	public void release() {
		Logger.log("CheckStatus", "Owned : onDestroy ");
		if (billingProcessor != null) {
			billingProcessor.c();
		}
	}

	final void logStatus(String text) {
		Logger.debug("CheckStatus", " Owned   " + text);
	}

}
