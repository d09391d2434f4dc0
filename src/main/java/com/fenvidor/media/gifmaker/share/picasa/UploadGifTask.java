/*
 * Background upload that refreshes the Picasa feed through the activity's session, then hands the
 * GIF's uri and title to the activity's handleUploadedMedia. start builds and executes the task in
 * one call; when upload ends without an IOException, postUploadedMedia also runs.
 */
package com.fenvidor.media.gifmaker.share.picasa;

import android.net.Uri;

import com.fenvidor.media.gifmaker.share.ShareActivity;

import java.io.IOException;

import com.google.api.services.picasa.model.UserFeed;

public class UploadGifTask extends BaseUploadTask {
	public static void start(ShareActivity activity, Uri uri, String title) {
		new UploadGifTask(activity, uri, title).execute();

	}

	public UploadGifTask(ShareActivity activity, Uri uri, String title) {
		super(activity);
		this.uri = uri;
		this.title = title;
	}

	String title;
	Uri uri;

	@Override
	protected void onUploadFinished(Boolean result) {
		super.onUploadFinished(result);
		if (result) {
			activity.postUploadedMedia();
		}
	}

	@Override
	protected void upload() throws IOException {
		// The same activity gets back the session that initServices prepared.
		UserFeed feed = PicasaSession.getInstance(activity).fetchFeed();
		if (feed != null) {
			activity.handleUploadedMedia(uri, title);
		}

	}
}
