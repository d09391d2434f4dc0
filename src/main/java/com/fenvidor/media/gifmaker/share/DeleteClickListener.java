/*
 * On a tap, opens the shared delete dialog for the activity's current media URI and path, passing
 * false and a DeleteCallback that closes the screen on success.
 */
package com.fenvidor.media.gifmaker.share;

import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;

class DeleteClickListener implements View.OnClickListener {
	final ShareActivity activity;

	DeleteClickListener(ShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ActionHelper.showDeleteDialog(activity, activity.mediaUri, activity.mediaPath, false,
				new DeleteCallback(this));
	}
}
