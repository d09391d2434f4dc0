package com.fenvidor.media.gifmaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Saves the external storage path to the default preferences.
 */
class SaveExternalPathTask implements Runnable {
	
	/** The app. */
	final GifApp app;

	/**
	 * Instantiates a new save external path task.
	 *
	 * @param gifApp the gif app
	 * @param context the context
	 * @param file the file
	 */
	SaveExternalPathTask(GifApp gifApp, Context context, File file) {
		this.app = gifApp;
		this.context = context;
		this.file = file;
	}

	/** The context. */
	private final Context context;
	
	/** The file. */
	private final File file;

	@Override
	public void run() {
		final SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		// Readers must look up this exact key string, spelled as written.
		editor.putString("exteranl", file.getAbsolutePath());
		// commit writes to disk synchronously on whatever thread runs this task.
		editor.commit();
	}
}
