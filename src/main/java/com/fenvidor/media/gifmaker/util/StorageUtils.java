package com.fenvidor.media.gifmaker.util;

import java.io.File;

/**
 * Finds a removable storage card besides the primary external storage.
 */
public class StorageUtils {

	/**
	 * The first existing folder the system lists in SECONDARY_STORAGE, for example
	 * "/storage/sdcard1", or null when there is none.
	 */
	public static File findExternalStorage() {
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				File dir = new File(path);
				if (dir.isDirectory()) {
					return dir;
				}
			}
		}
		return null;
	}
}
