package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Opens the market page of the app and finishes the activity.
 */
class RateAppListener implements DialogInterface.OnClickListener {
	
	/** The activity. */
	private final Activity activity;

	/**
	 * Instantiates a new rate app listener.
	 *
	 * @param activity the activity
	 */
	RateAppListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Stores -1 as the app count before the market page opens. The activity is finished right
		// after the intent starts.
		ActionHelper.setAppCount(activity, -1);
		Uri uri = Uri.parse(activity.getString(R.string.url_market));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
		activity.finish();
	}
}
