package com.fenvidor.media.gifmaker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Dismisses the dialog and stores true under the given preference key.
 */
class SetFlagOnClickListener implements DialogInterface.OnClickListener {

	/** The context. */
	private final Context context;
	
	/** The key. */
	private final String key;

	/**
	 * Instantiates a new set flag on click listener.
	 *
	 * @param context the context
	 * @param key the preference key
	 */
	SetFlagOnClickListener(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		// Only ever stores true; nothing here clears the flag.
		editor.putBoolean(key, true);
		// commit writes synchronously on the thread that handles the click.
		editor.commit();
	}
}
