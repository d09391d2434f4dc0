package com.fenvidor.media.gifmaker;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts only the bundled sticker images, files ending with ".png".
 */
class LocalFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".png");
	}
}
