package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismisses the dialog and finishes the activity.
 */
class FinishActivityListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	private final Activity activity;

	/**
	 * Instantiates a new finish activity listener.
	 *
	 * @param activity the activity
	 */
	FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first so it is not left attached to the finishing activity.
		dialog.dismiss();
		activity.finish();
	}
}
