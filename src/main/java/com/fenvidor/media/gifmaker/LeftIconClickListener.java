package com.fenvidor.media.gifmaker;

import android.view.View;

/**
 * Handles clicks on the left icon of the title bar.
 */
class LeftIconClickListener implements View.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new left icon click listener.
	 *
	 * @param fragment the fragment
	 */
	LeftIconClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Whatever a subclass's onLeftClick does is what the left icon does.
		fragment.onLeftClick();
	}
}
