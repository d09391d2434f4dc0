/*
 * Receives callbacks from the billing processor held by its PremiumChecker and updates the global
 * GifApp.enableDebug flag from them. b() sets the checker's billingReady, which verifyPremium
 * reads, and sets enableDebug to true exactly when billingProcessor.a("com.gifmaker.premium")
 * returns false. The purchase callback clears the flag only when billingProcessor.a(details)
 * returns true. a(int, Throwable) and a() only write log lines.
 */
package com.fenvidor.media.gifmaker.util;

import com.fenvidor.media.gifmaker.GifApp;

class PremiumBillingListener implements com.b.a.a.a.e {

	final PremiumChecker billingCallbacks;

	PremiumBillingListener(PremiumChecker billingCallbacks) {
		this.billingCallbacks = billingCallbacks;
	}

	@Override
	public void a(String productId, com.b.a.a.a.j details) {
		// handle purchased product here
		billingCallbacks.logStatus(" Purchased : " + productId);
		Logger.log("CheckStatus", "Owned : onProductPurchased: " + details.e.a + " dataSignature "
				+ details.e.b);
		boolean valid = billingCallbacks.billingProcessor.a(details);
		com.b.a.a.a.h detail = details.e.a();
		Logger.log("CheckStatus", "Owned : bp.isValid(details):  orderId " + detail.a + " state "
				+ detail.e.name() + " valid " + valid);

		// A result that does not pass leaves the flag as it was.
		if (valid) {
			GifApp.enableDebug = false;
		}

		
		
	}

	@Override
	public void a(int errorCode, Throwable error) {
		// handle errors here

		if (GifApp.useCache) {
			// The status line is written only while GifApp.useCache is set; the log line below
			// always is.
			billingCallbacks.logStatus(" Failed Purchase! ");
		}
		Logger.log("CheckStatus", "Owned : onBillingError: ");
	}

	@Override
	public void b() {
		// called when billing is successfully initialized
		Logger.log("CheckStatus", "Owned : onBillingInitialized ");
		billingCallbacks.billingReady = true;

		if (!billingCallbacks.billingProcessor.a("com.gifmaker.premium")) {
			GifApp.enableDebug = true;
		} else {
			GifApp.enableDebug = false;
		}

	}

	@Override
	public void a() {
		// called when the purchase history was restored
		Logger.log("CheckStatus", "Owned : onPurchaseHistoryRestored ");
		for (String sku : billingCallbacks.billingProcessor.e())
			Logger.log("CheckStatus", "Owned Managed Product: " + sku);
	}

}
