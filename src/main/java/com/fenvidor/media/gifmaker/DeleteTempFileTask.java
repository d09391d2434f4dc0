package com.fenvidor.media.gifmaker;

import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

/**
 * Deletes the temporary directory if it exists.
 */
class DeleteTempFileTask implements Runnable {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new delete temp file task.
	 *
	 * @param activity the main activity
	 */
	DeleteTempFileTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Hands the whole temp directory to FileNames.deleteRecursive. If the directory does not exist,
		// nothing happens.
		String tempDir = GifApp.getTempDir();
		File temp = new File(tempDir);
		if (temp.exists()) {
			FileNames.deleteRecursive(temp);
		}
	}
}
