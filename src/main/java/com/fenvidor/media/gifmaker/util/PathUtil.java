package com.fenvidor.media.gifmaker.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvidor.media.gifmaker.GifApp;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Paths of the app's own files under the root folder.
 */
public class PathUtil {

	/**
	 * The project file for a GIF: root/work/&lt;gif name without extension&gt;&lt;ext&gt;; the folder is
	 * made when missing.
	 */
	public static String buildPath(Context context, String gifPath, String ext) {
		File dir = new File(GifApp.getRootDir(), "work");
		dir.mkdirs();
		String name = new File(gifPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		return new File(dir, name + ext).getAbsolutePath();
	}

	/**
	 * Writes the bitmap as JPEG to path, making its folder; recycles it afterwards when asked.
	 */
	public static boolean saveBitmap(Context context, String path, Bitmap bitmap, boolean recycle) {
		if (bitmap == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			fos = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (Exception e) {
			Logger.logError("PathUtil", e, "save " + path);
			return false;
		} finally {
			BitmapUtil.closeQuietly(fos);
			if (recycle) {
				bitmap.recycle();
			}
		}
	}
}
