package com.fenvidor.media.gifmaker;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only files ending with ".gif".
 */
class GifFilenameFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		// The check is case-sensitive, so "A.GIF" is rejected. The directory is not checked.
		return filename.endsWith(".gif");
	}
}
