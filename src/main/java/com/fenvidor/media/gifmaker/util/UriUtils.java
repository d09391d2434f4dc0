/*
 * Builds and reads media URIs that carry a file's facts as query parameters. resolveUri turns a
 * bare content URI into one with a single store query. getPath, getMimeType and isVideoUri read
 * the parameters first, then fall back to the scheme, the extension or the path segments. resolve
 * strips the parameters again to give something a content resolver can open.
 */
package com.fenvidor.media.gifmaker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/**
 * Media URIs: a content URI carrying its file in query parameters (path, mime, date, dur, v = is
 * video, type), so later steps need no store lookup. Frame and overlay URIs carry w, h, r
 * (rotation), x and y.
 */
public class UriUtils {

	public static Uri getMediaUri(Uri uri, long id, long dateTaken, long duration, String path, String mime,
			boolean isVideo) {
		Uri.Builder builder = uri.buildUpon();
		// Path and mime are appended only when non-null, while date, dur and v always are. For
		// example, a video with date 0 and duration 5000 gains "date=0&dur=5000&v=true".
		if (path != null) builder.appendQueryParameter("path", path);
		if (mime != null) builder.appendQueryParameter("mime", mime);
		return builder.appendQueryParameter("date", String.valueOf(dateTaken))
				.appendQueryParameter("dur", String.valueOf(duration))
				.appendQueryParameter("v", String.valueOf(isVideo)).build();
	}

	public static Uri buildMediaUri(long id, String path, String mime, long dateTaken, int mediaType, long duration,
			boolean isVideo) {
		Uri base = ContentUris.withAppendedId(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
		return getMediaUri(base, id, dateTaken, duration, path, mime, isVideo).buildUpon()
				.appendQueryParameter("type", String.valueOf(mediaType)).build();
	}

	/**
	 * A plain media store URI becomes a media URI; others come back as they are.
	 */
	public static Uri resolveUri(Context context, Uri uri) {
		// Non-content URIs and URIs that already carry "path" come back unchanged, so resolving
		// twice costs no second query.
		if (!"content".equals(uri.getScheme()) || uri.getQueryParameter("path") != null) {
			return uri;
		}
		Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
		if (cursor == null) {
			return uri;
		}
		try {
			int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
			// Only the first row is read. An empty result or a missing DATA column leaves the URI
			// unchanged.
			if (!cursor.moveToFirst() || dataIndex < 0) {
				return uri;
			}
			int mimeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
			int dateIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
			int durIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
			String mime = mimeIndex < 0 ? null : cursor.getString(mimeIndex);
			// A missing date or duration column gives 0. A known MIME decides the video flag by
			// its "video" prefix; otherwise isVideoUri checks the bare URI.
			return getMediaUri(uri, ContentUris.parseId(uri), dateIndex < 0 ? 0 : cursor.getLong(dateIndex),
					durIndex < 0 ? 0 : cursor.getLong(durIndex), cursor.getString(dataIndex), mime,
					mime != null ? mime.startsWith("video") : isVideoUri(uri));
		} finally {
			cursor.close();
		}
	}

	public static Uri buildUri(Context context, Uri uri) {
		return resolveUri(context, uri);
	}

	/**
	 * What a content resolver can open: the file when the URI names one, else the URI without the
	 * parameters.
	 */
	public static Uri resolve(Uri uri) {
		String path = getPath(uri);
		return path != null ? Uri.fromFile(new File(path)) : toBaseUri(uri);
	}

	public static Uri getImageUri(Uri uri) {
		return resolve(uri);
	}

	public static Uri toBaseUri(Uri uri) {
		return uri.buildUpon().clearQuery().build();
	}

	public static String getPath(Uri uri) {
		String path = uri.getQueryParameter("path");
		// The "path" parameter wins, and a file URI falls back to its own path. Any other URI
		// without the parameter gives null.
		if (path == null && "file".equals(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}

	public static String getRealPath(Uri uri) {
		return getPath(uri);
	}

	public static String getFilePath(Uri uri) {
		return getPath(uri);
	}

	public static String getMimeType(Uri uri) {
		String mime = uri.getQueryParameter("mime");
		if (mime == null) {
			String path = getPath(uri);
			// Without a "mime" parameter, the type is guessed from the extension of the path, or
			// else of the whole URI string. No extension, or an unknown one, gives null.
			String ext = MimeTypeMap.getFileExtensionFromUrl(path != null ? Uri.fromFile(new File(path)).toString()
					: uri.toString());
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		}
		return mime;
	}

	public static boolean isVideoUri(Uri uri) {
		// An explicit "v" parameter decides alone. Otherwise, a video MIME or a "video" path
		// segment, as in store video URIs, marks the URI as video.
		if (uri.getQueryParameter("v") != null) {
			return Boolean.parseBoolean(uri.getQueryParameter("v"));
		}
		String mime = getMimeType(uri);
		return (mime != null && mime.startsWith("video")) || uri.getPathSegments().contains("video");
	}

	public static String buildFrameUri(String base, int width, int height, int rotation) {
		return Uri.parse(base).buildUpon().appendQueryParameter("w", String.valueOf(width))
				.appendQueryParameter("h", String.valueOf(height))
				.appendQueryParameter("r", String.valueOf(rotation)).build().toString();
	}

	public static int getOrientation(Uri uri) {
		return getInt(uri, "r");
	}

	public static int getWidth(Uri uri) {
		return getInt(uri, "w");
	}

	public static int getHeight(Uri uri) {
		return getInt(uri, "h");
	}

	public static int getX(Uri uri) {
		return getInt(uri, "x");
	}

	public static int getY(Uri uri) {
		return getInt(uri, "y");
	}

	/**
	 * The rotation in degrees the file's EXIF asks for; 0 without a file or EXIF.
	 */
	public static int getExifRotation(Uri uri) {
		String path = getPath(uri);
		if (path == null) {
			return 0;
		}
		try {
			// Only the three plain rotations map to degrees. Mirrored orientations, a missing tag
			// and an unreadable file all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
		}
		return 0;
	}

	private static int getInt(Uri uri, String name) {
		String value = uri.getQueryParameter(name);
		// An absent parameter reads as 0, and a non-numeric value makes parseInt throw.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
