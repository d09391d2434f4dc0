/*
 * On a tap, opens the shared rename dialog for the activity's current media URI and path;
 * RenameCallback then stores the renamed path.
 */
package com.fenvidor.media.gifmaker.share;

import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;

class RenameClickListener implements View.OnClickListener {
	final ShareActivity activity;

	RenameClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActionHelper.showRenameDialog(activity, activity.mediaUri, activity.mediaPath,
				new RenameCallback(this));
	}

}
