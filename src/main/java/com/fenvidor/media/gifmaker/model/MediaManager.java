package com.fenvidor.media.gifmaker.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvidor.media.gifmaker.model.cursor.MediaCursor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore helpers: media queries, path to content URI, captions and adding new images.
 */
public class MediaManager {

	public static MediaCursor queryMedia(Context context, MediaType type, int kind, int thumbKind, String folder,
			String sortOrder) {
		return queryMedia(context.getContentResolver(), type, kind, thumbKind, folder, null, 0, 0, sortOrder);
	}

	public static MediaCursor queryMediaByMime(Context context, MediaType type, int kind, int thumbKind,
			String folder, String sortOrder, String mime) {
		return queryMedia(context.getContentResolver(), type, kind, thumbKind, folder, mime, 0, 0, sortOrder);
	}

	/**
	 * Images (kind 1) or videos (kind 2), newest first unless sortOrder says otherwise. A folder keeps
	 * the files directly inside it, a mime one type, toMs > 0 the dates taken from fromMs to toMs.
	 * thumbKind -1 asks for no thumbnails.
	 */
	public static MediaCursor queryMedia(ContentResolver cr, MediaType type, int kind, int thumbKind, String folder,
			String mime, long fromMs, long toMs, String sortOrder) {
		Uri uri = kind == 2 ? MediaStore.Video.Media.getContentUri(type.volume)
				: MediaStore.Images.Media.getContentUri(type.volume);
		StringBuilder where = new StringBuilder("1");
		List<String> args = new ArrayList<String>();
		if (folder != null) {
			where.append(" AND _data LIKE ? AND _data NOT LIKE ?");
			args.add(folder + "/%");
			args.add(folder + "/%/%");
		}
		if (mime != null) {
			where.append(" AND mime_type = ?");
			args.add(mime);
		}
		if (toMs > 0) {
			where.append(" AND datetaken BETWEEN ? AND ?");
			args.add(String.valueOf(fromMs));
			args.add(String.valueOf(toMs));
		}
		Cursor cursor = cr.query(uri, null, where.toString(), args.toArray(new String[args.size()]),
				sortOrder != null ? sortOrder : "datetaken DESC");
		return new MediaCursor(cursor, uri, kind == 2 ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
				: MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, thumbKind >= 0);
	}

	/**
	 * The image or video content URI of a file, or null when the store does not hold it. volume
	 * null means "external".
	 */
	public static Uri findContentUri(ContentResolver cr, String volume, String path) {
		Uri files = MediaStore.Files.getContentUri(volume != null ? volume : MediaType.ALL.volume);
		Cursor cursor = cr.query(files, new String[] { "_id", "media_type" }, "_data = ?", new String[] { path },
				null);
		if (cursor == null) {
			return null;
		}
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Uri base = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
					? MediaStore.Video.Media.getContentUri(volume != null ? volume : MediaType.ALL.volume)
					: MediaStore.Images.Media.getContentUri(volume != null ? volume : MediaType.ALL.volume);
			return ContentUris.withAppendedId(base, cursor.getLong(0));
		} finally {
			cursor.close();
		}
	}

	public static Uri getMediaUri(ContentResolver cr, String path) {
		return findContentUri(cr, null, path);
	}

	/**
	 * The caption saved for a media row, kept in its description.
	 */
	public static String getMediaText(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DESCRIPTION }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static void saveMediaText(ContentResolver cr, Uri uri, String text) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DESCRIPTION, text);
		cr.update(uri, values, null, null);
	}

	/**
	 * Adds dir/filename to the store, first writing the bitmap (as JPEG) or the jpeg bytes there
	 * when given; degree[0] is the orientation. Returns null when the file cannot be written.
	 */
	public static Uri insertImage(ContentResolver cr, String title, long dateTaken, Location location, String dir,
			String filename, String mime, Bitmap bitmap, byte[] jpeg, int[] degree) {
		File file = new File(dir, filename);
		if (bitmap != null || jpeg != null) {
			OutputStream out = null;
			try {
				new File(dir).mkdirs();
				out = new FileOutputStream(file);
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
				} else {
					out.write(jpeg);
				}
			} catch (IOException e) {
				return null;
			} finally {
				try {
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, mime);
		values.put(MediaStore.Images.Media.ORIENTATION, degree[0]);
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		if (location != null) {
			values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
			values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
		}
		return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
