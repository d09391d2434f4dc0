package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

/**
 * Dismisses the dialog and forwards the click to another listener.
 */
class DelegatingClickListener implements DialogInterface.OnClickListener {

	/** The delegate. */
	private final DialogInterface.OnClickListener delegate;

	/**
	 * Instantiates a new delegating click listener.
	 *
	 * @param delegate the delegate
	 */
	DelegatingClickListener(DialogInterface.OnClickListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The delegate receives the already dismissed dialog and the same button code.
		delegate.onClick(dialog, which);
	}
}
