package com.fenvidor.media.gifmaker.share;

import android.util.Log;
import android.view.View;

/**
 * Handles a tap on a provider name. Some providers get a callback URL registered first; then
 * sign-in starts for that provider with the adapter's context.
 */
class ProviderClickListener implements View.OnClickListener {
	final ProviderAdapter adapter;
	
	private final int position;

	ProviderClickListener(ProviderAdapter owner, int position) {
		adapter = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(final View v) {
		Log.i("CustomAdapter ", " social provider name "
				+ adapter.loginProviders[position].name());
		// register the callback url for providers that need one, then authorize
		if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.g.GOOGLE)) {
			adapter.socialAuth.a(
							org.brickred.socialauth.android.g.GOOGLE,
							"http://socialauth.in/socialauthdemo");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.g.FOURSQUARE)) {
			adapter.socialAuth
					.a(org.brickred.socialauth.android.g.FOURSQUARE,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position]
				.equals(org.brickred.socialauth.android.g.SALESFORCE)) {
			adapter.socialAuth
					.a(org.brickred.socialauth.android.g.SALESFORCE,
							"https://socialauth.in:8443/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.g.YAMMER)) {
			adapter.socialAuth
					.a(org.brickred.socialauth.android.g.YAMMER,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.g.FLICKR)) {
			adapter.socialAuth
					.a(org.brickred.socialauth.android.g.FLICKR,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position]
				.equals(org.brickred.socialauth.android.g.INSTAGRAM)) {
			adapter.socialAuth
					.a(org.brickred.socialauth.android.g.INSTAGRAM,
							"http://opensource.brickred.com/socialauthdemo/socialAuthSuccessAction.do");
		} 
		adapter.socialAuth.a(adapter.context, adapter.loginProviders[position]);
	}
}
