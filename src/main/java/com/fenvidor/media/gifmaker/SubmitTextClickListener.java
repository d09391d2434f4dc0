package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.util.ResultCallback;

/**
 * Dismisses the dialog and passes the entered text to the callback.
 */
class SubmitTextClickListener implements DialogInterface.OnClickListener {
	
	/** The callback. */
	private final ResultCallback callback;
	
	/** The text view. */
	private final TextView textView;

	/**
	 * Instantiates a new submit text click listener.
	 *
	 * @param callback the callback
	 * @param view the view
	 */
	SubmitTextClickListener(ResultCallback callback, TextView view) {
		this.callback = callback;
		this.textView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The text is passed exactly as entered, with no trimming, so an empty field yields "".
		callback.onSuccess(textView.getText().toString());
	}
}
