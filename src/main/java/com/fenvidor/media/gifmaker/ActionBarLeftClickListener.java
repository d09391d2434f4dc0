package com.fenvidor.media.gifmaker;

import android.view.View;

/**
 * Handles clicks on the left icon of the action bar.
 */
class ActionBarLeftClickListener implements View.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new action bar left click listener.
	 *
	 * @param fragment the fragment
	 */
	ActionBarLeftClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Whatever a subclass's onLeftClick does is what the action bar's left icon does.
		fragment.onLeftClick();
	}
}
