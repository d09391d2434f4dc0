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
	 * @param fragment the fragment
	 */
	ApplyConfirmListener(FragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.applyChanges();
	}
}
