package com.fenvidor.media.gifmaker.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

	/**
	 * Extracts every entry of the archive into dir, creating the folders it needs. An entry whose
	 * name leads outside dir stops the extraction with an IOException.
	 */
	public static void unzip(InputStream in, String dir) throws IOException {
		File target = new File(dir);
		target.mkdirs();
		ZipInputStream zin = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zin.getNextEntry()) != null) {
			File file = new File(target, entry.getName());
			if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
				throw new IOException("Zip entry outside the target folder: " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				int n;
				while ((n = zin.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		}
	}
}
