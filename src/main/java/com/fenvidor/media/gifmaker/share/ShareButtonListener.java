/*
 * On a tap, opens a dialog titled with the community message. It lists providers through a new
 * ProviderAdapter built on the activity's shared SocialAuth adapter and offers a cancel button
 * that only closes it.
 */
package com.fenvidor.media.gifmaker.share;

import android.app.AlertDialog;
import android.view.View;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Opens the list of social providers to sign in to.
 */
class ShareButtonListener implements View.OnClickListener {
	final ShareActivity activity;

	ShareButtonListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.msg_community);
		builder.setAdapter(new ProviderAdapter(activity, activity.socialHelper.socialAuth), null);
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
}
