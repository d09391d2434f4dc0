package com.fenvidor.media.gifmaker.util;

import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a GIF file with the app's decoder. A file that cannot be read or decoded gives a decoder
 * with the frames read so far (often none).
 */
public class GifDecoderUtil {

	public static FrameSource decode(String path) {
		FrameSource decoder = new FrameSource();
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(path), 16384);
			int status = decoder.readStream(is, (int) new File(path).length());
			if (status != FrameSource.STATUS_OK) {
				Logger.logError("GifDecoderUtil", path + " : errorCode " + status);
			}
		} catch (IOException e) {
			Logger.logError("GifDecoderUtil", e, path);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return decoder;
	}
}
