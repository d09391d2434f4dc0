package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

/**
 * Declines the apply dialog and runs the left action.
 */
class CancelApplyListener implements DialogInterface.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new cancel apply listener.
	 *
	 * @param fragment the fragment
	 */
	CancelApplyListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With the default onLeftClick, this closes the fragment with an empty result and never
		// calls applyChanges.
		fragment.onLeftClick();
	}
}
