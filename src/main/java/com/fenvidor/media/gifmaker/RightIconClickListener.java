package com.fenvidor.media.gifmaker;

import android.view.View;

/**
 * Handles clicks on the right icon of the title bar.
 */
class RightIconClickListener implements View.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new right icon click listener.
	 *
	 * @param fragment the fragment
	 */
	RightIconClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Whatever a subclass's onRightClick does is what the right icon does.
		fragment.onRightClick();
	}
}
