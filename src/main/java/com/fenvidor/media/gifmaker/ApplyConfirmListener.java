package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

/**
 * Confirms the apply dialog: applies the changes and runs the right action.
 */
class ApplyConfirmListener implements DialogInterface.OnClickListener {
	
	/** The fragment. */
	final FragmentBase fragment;

	/**
	 * Instantiates a new apply confirm listener.
	 *
	 * @param fb the fragment
	 */
	ApplyConfirmListener(FragmentBase fb) {
		fragment = fb;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With the default onRightClick, applyChanges runs a second time on the next line.
		fragment.applyChanges();
		fragment.onRightClick();
	}
}
