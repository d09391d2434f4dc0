package com.fenvidor.media.gifmaker.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File name and file content helpers.
 */
public class FileNames {

	/**
	 * The licence key as the string resource holds it.
	 */
	public static String readKey(Context context, String key) {
		return key;
	}

	/**
	 * The folder holding the storage volumes, for example "/storage".
	 */
	public static File getRootFolder() {
		return getDefaultFolder().getParentFile();
	}

	public static File getDefaultFolder() {
		return Environment.getExternalStorageDirectory();
	}

	public static long getDefaultFreeSpace() {
		return getFreeSpace(getDefaultFolder().getAbsolutePath());
	}

	/**
	 * Bytes available at path, 0 when it can not be read.
	 */
	public static long getFreeSpace(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * For example 1536 gives "1.5 KB".
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1f KB", size / 1024f);
		}
		return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
	}

	/**
	 * "a/b/clip.gif" gives "a/b/clip".
	 */
	public static String removeExtension(String path) {
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf(File.separatorChar);
		return dot > slash ? path.substring(0, dot) : path;
	}

	/**
	 * "a/b/clip.gif" gives "clip".
	 */
	public static String getBaseName(String path) {
		return removeExtension(new File(path).getName());
	}

	/**
	 * Returns name, or name with the first free number appended, so that name + extension does not
	 * exist in folder yet: "clip" gives "clip1" when "clip.gif" exists.
	 */
	public static String uniqueName(String folder, String name, String extension) {
		String result = name;
		for (int i = 1; new File(folder, result + extension).exists(); i++) {
			result = name + i;
		}
		return result;
	}

	/**
	 * The full path of a file in folder that does not exist yet, made like uniqueName. Null when
	 * the folder can not be created.
	 */
	public static String createUniqueName(String folder, String fileName) {
		File dir = new File(folder);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String name = removeExtension(fileName);
		String extension = fileName.substring(name.length());
		return new File(dir, uniqueName(folder, name, extension) + extension).getAbsolutePath();
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static boolean deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}

	/**
	 * The file's text, read with the given charset (UTF-8 when null), or null when it can not be
	 * read.
	 */
	public static String readText(Context context, String path, String charset) {
		InputStream in = null;
		try {
			File file = new File(path);
			byte[] data = new byte[(int) file.length()];
			in = new FileInputStream(file);
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) break;
				read += n;
			}
			return new String(data, 0, read, charset == null ? "UTF-8" : charset);
		} catch (IOException e) {
			Logger.error("FileNames", e, " readText " + path);
			return null;
		} finally {
			BitmapUtil.closeQuietly(in);
		}
	}

	public static boolean writeText(Context context, String folder, String name, String text) {
		OutputStream out = null;
		try {
			new File(folder).mkdirs();
			out = new FileOutputStream(new File(folder, name));
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Logger.error("FileNames", e, " writeText " + name);
			return false;
		} finally {
			BitmapUtil.closeQuietly(out);
		}
	}
}
