package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

/**
 * Confirms the apply dialog: applies the changes.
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
		fragment.applyChanges();
	}
}
