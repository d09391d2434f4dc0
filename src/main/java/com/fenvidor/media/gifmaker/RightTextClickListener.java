package com.fenvidor.media.gifmaker;

import android.view.View;

/**
 * Handles clicks on the right text of the title bar.
 */
class RightTextClickListener implements View.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new right text click listener.
	 *
	 * @param fragment the fragment
	 */
	RightTextClickListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The right text acts exactly like the right icon, through onRightClick.
		fragment.onRightClick();
	}
}
