package com.fenvidor.media.gifmaker;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvidor.media.gifmakeruyqt.R;

import java.util.regex.Pattern;

/**
 * Rejects input containing characters not allowed in file names.
 */
class InvalidCharFilter implements InputFilter {
	
	/** The activity. */
	private final Activity activity;
	
	/** The warning toast. */
	Toast warningToast;

	/**
	 * Instantiates a new invalid char filter.
	 *
	 * @param activity the activity
	 */
	InvalidCharFilter(Activity activity) {
		this.activity = activity;
		this.warningToast = null;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			// Rejects : \ / % * ? | " < >. The whole source is matched, not just start..end, so
			// every pass gives the same result.
			final Pattern pattern = Pattern.compile("[:\\\\/%*?:|\"<>]");
			if (pattern.matcher(source).find()) {
				// One Toast is created and reused, so repeated rejections do not stack up new
				// toasts.
				if (warningToast == null) {
					warningToast = Toast.makeText(
							activity,
							activity.getString(R.string.WARNING_INVALID),
							Toast.LENGTH_SHORT);
					warningToast.setGravity(Gravity.CENTER, 0, 0);
				}
				warningToast.show();
				// Returning "" drops the whole insertion. Returning null accepts it unchanged.
				return "";
			}
		}
		return null;
	}
}
