/*
 * Reads a MediaStore query row by row and builds a MediaItem for the position asked for. A null
 * cursor acts as an empty result. Columns that the query does not have come back as 0 or null.
 */
package com.fenvidor.media.gifmaker.model.cursor;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenvidor.media.gifmaker.model.item.MediaItem;

/**
 * A MediaStore query result read as MediaItems; an empty one when the query gave no cursor.
 */
public class MediaCursor {
	private final Cursor cursor;
	private final Uri baseUri;
	private final int mediaType;
	private final boolean thumbnails;

	public MediaCursor(Cursor cursor, Uri baseUri, int mediaType, boolean thumbnails) {
		this.cursor = cursor;
		this.baseUri = baseUri;
		this.mediaType = mediaType;
		this.thumbnails = thumbnails;
	}

	public int size() {
		return cursor == null ? 0 : cursor.getCount();
	}

	public MediaItem get(int position) {
		// Moves the shared cursor, so reads from different threads must not overlap.
		if (cursor == null || !cursor.moveToPosition(position)) {
			return null;
		}
		long id = getLong(MediaStore.MediaColumns._ID);
		// The item's URI is the query's base URI with the row id appended, for example the images
		// URI plus "/42".
		return new MediaItem(id, ContentUris.withAppendedId(baseUri, id), getString(MediaStore.MediaColumns.DATA),
				getString(MediaStore.MediaColumns.TITLE), getLong(MediaStore.Images.ImageColumns.DATE_TAKEN),
				getLong(MediaStore.Video.VideoColumns.DURATION), getString(MediaStore.MediaColumns.MIME_TYPE),
				mediaType, (int) getLong(MediaStore.Images.ImageColumns.ORIENTATION), thumbnails);
	}

	public void close() {
		if (cursor != null) {
			cursor.close();
		}
	}

	private long getLong(String column) {
		int index = cursor.getColumnIndex(column);
		// A column that is missing gives 0. For example, DURATION in an image query gives a
		// duration of 0.
		return index < 0 ? 0 : cursor.getLong(index);
	}

	private String getString(String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}
}
