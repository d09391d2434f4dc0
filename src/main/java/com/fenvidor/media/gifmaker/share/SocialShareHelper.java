package com.fenvidor.media.gifmaker.share;

import android.net.Uri;
import android.os.Bundle;

import com.fenvidor.media.gifmaker.share.picasa.PicasaSession;

import org.brickred.socialauth.android.DialogListener;

/**
 * Signs in to social providers and posts the uploaded media's link there. A completed sign-in
 * uploads the media; ShareActivity then calls postText with its link.
 */
class SocialShareHelper implements DialogListener {
	final ShareActivity activity;
	final String mediaPath;
	final Uri mediaUri;
	org.brickred.socialauth.android.SocialAuthAdapter socialAuth;

	SocialShareHelper(ShareActivity activity, String mediaPath, Uri mediaUri) {
		this.activity = activity;
		this.mediaPath = mediaPath;
		this.mediaUri = mediaUri;
	}

	void initSocialAuth() {
		socialAuth = new org.brickred.socialauth.android.SocialAuthAdapter(this);
	}

	void postText(String message, String url) {
		socialAuth.updateStatus(message + " " + url);
	}

	@Override
	public void onComplete(Bundle values) {
		activity.selectFacebook();
		PicasaSession.getInstance(activity).connectIfAvailable();
	}
}
