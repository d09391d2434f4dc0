package com.fenvidor.media.gifmaker;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts every picture the user added, skipping hidden files.
 */
class UserFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return !filename.startsWith(".");
	}
}
