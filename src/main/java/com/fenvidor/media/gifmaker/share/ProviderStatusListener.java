package com.fenvidor.media.gifmaker.share;

import android.view.View;

/**
 * Handles a tap on a provider's sign status: signs out of that provider.
 */
class ProviderStatusListener implements View.OnClickListener {
	final ProviderAdapter adapter;

	private final int position;

	ProviderStatusListener(ProviderAdapter owner, int position) {
		adapter = owner;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		adapter.socialAuth.signOut(adapter.context, adapter.loginProviders[position].toString());
	}
}
