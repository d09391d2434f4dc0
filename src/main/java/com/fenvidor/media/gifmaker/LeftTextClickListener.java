package com.fenvidor.media.gifmaker;

import android.view.View;

/**
 * Handles clicks on the left text of the title bar.
 */
class LeftTextClickListener implements View.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new left text click listener.
	 *
	 * @param fragment the fragment
	 */
	LeftTextClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The left text acts exactly like the left icon, through onLeftClick.
		fragment.onLeftClick();
	}
}
