/*
 * Handles a tap on a provider name. It logs the provider, registers a callback URL with the
 * adapter's shared SocialAuth instance for the providers listed below, then asks that instance to
 * authorize the provider using the adapter's context. The position is fixed when getView builds
 * the listener and indexes loginProviders.
 */
package com.fenvidor.media.gifmaker.share;

import android.util.Log;
import android.view.View;

class ProviderClickListener implements View.OnClickListener {
	final ProviderAdapter adapter;
	
	/**
	 * Index into adapter.loginProviders, so it must stay below that array's length.
	 */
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
		if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.GOOGLE)) {
			// Each provider in this chain gets its own callback URL. Since loginProviders holds
			// only Twitter and Facebook, none of these branches match those rows, and authorize
			// runs without a callback being added.
			adapter.socialAuth.addCallBack(
							org.brickred.socialauth.android.SocialAuthAdapter.Provider.GOOGLE,
							"http://socialauth.in/socialauthdemo");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.FOURSQUARE)) {
			adapter.socialAuth
					.addCallBack(org.brickred.socialauth.android.SocialAuthAdapter.Provider.FOURSQUARE,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position]
				.equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.SALESFORCE)) {
			adapter.socialAuth
					.addCallBack(org.brickred.socialauth.android.SocialAuthAdapter.Provider.SALESFORCE,
							"https://socialauth.in:8443/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.YAMMER)) {
			adapter.socialAuth
					.addCallBack(org.brickred.socialauth.android.SocialAuthAdapter.Provider.YAMMER,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position].equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.FLICKR)) {
			adapter.socialAuth
					.addCallBack(org.brickred.socialauth.android.SocialAuthAdapter.Provider.FLICKR,
							"http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		} else if (adapter.loginProviders[position]
				.equals(org.brickred.socialauth.android.SocialAuthAdapter.Provider.INSTAGRAM)) {
			adapter.socialAuth
					.addCallBack(org.brickred.socialauth.android.SocialAuthAdapter.Provider.INSTAGRAM,
							"http://opensource.brickred.com/socialauthdemo/socialAuthSuccessAction.do");
		} 
		// Runs for every provider, after any callback registration, so a registered URL is in
		// place before authorization begins.
		adapter.socialAuth.authorize(adapter.context, adapter.loginProviders[position]);
	}
}
