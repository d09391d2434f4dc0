package com.fenvidor.media.gifmaker.model.item;

import android.net.Uri;
import android.provider.MediaStore;

import com.fenvidor.media.gifmaker.util.UriUtils;

/**
 * One MediaStore row: an image or a video. Items are equal when their content URIs are.
 */
public class MediaItem {
	long id;
	Uri uri;
	String path;
	String title;
	long dateTaken;
	long duration;
	String mimeType;
	int mediaType;
	int orientation;
	boolean thumbnail;

	public MediaItem(long id, Uri uri, String path, String title, long dateTaken, long duration, String mimeType,
			int mediaType, int orientation, boolean thumbnail) {
		this.id = id;
		this.uri = uri;
		this.path = path;
		this.title = title;
		this.dateTaken = dateTaken;
		this.duration = duration;
		this.mimeType = mimeType;
		this.mediaType = mediaType;
		this.orientation = orientation;
		this.thumbnail = thumbnail;
	}

	public long getId() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public long getDateTaken() {
		return dateTaken;
	}

	public long getDuration() {
		return duration;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * MediaStore's MEDIA_TYPE: 1 image, 3 video.
	 */
	public int getMediaType() {
		return mediaType;
	}

	/**
	 * The thumbnail cache key: the media URI with the rotation "r"; null when the query asked for
	 * no thumbnails.
	 */
	public String getThumbnailPath() {
		if (!thumbnail) {
			return null;
		}
		return UriUtils.buildMediaUri(id, path, mimeType, dateTaken, mediaType, duration, mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
				.buildUpon().appendQueryParameter("r", String.valueOf(orientation)).build().toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MediaItem && uri.equals(((MediaItem) o).uri);
	}

	@Override
	public int hashCode() {
		return uri.hashCode();
	}
}
