package com.fenvidor.media.gifmaker.share;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.share.picasa.PicasaSession;

/**
 * The add tile opens the app chooser; an app tile uploads the media, then hands its link to that
 * app (ShareActivity.postUploadedMedia).
 */
class ShareTargetClickListener implements AdapterView.OnItemClickListener {
	final ShareActivity activity;

	ShareTargetClickListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ShareTarget target = activity.shareTargets.get(position);
		if (target.packageName == null) {
			activity.showAppChooser();
		} else {
			activity.pendingProvider = target.packageName;
			PicasaSession.getInstance(activity).connectIfAvailable();
		}
	}
}
