package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.util.ResultCallback;

/**
 * Dismisses the dialog and passes an empty string to the callback.
 */
class EmptyInputListener implements DialogInterface.OnClickListener {
	
	/** The callback. */
	private final ResultCallback callback;

	/**
	 * Instantiates a new empty input listener.
	 *
	 * @param callback the callback
	 */
	EmptyInputListener(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Reports an empty string, not null, so the callback cannot tell this apart from an empty
		// submitted text.
		callback.onSuccess("");
	}

}
