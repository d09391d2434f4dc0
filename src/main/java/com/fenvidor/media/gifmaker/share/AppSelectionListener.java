package com.fenvidor.media.gifmaker.share;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.Analytics;

class AppSelectionListener implements DialogInterface.OnClickListener {
	final ShareActivity activity;

	AppSelectionListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String apps = null;
		// Checked packages are joined with ';', e.g. "a;b". With none checked, apps stays null and
		// saveShareApps keeps the previous list.
		for (ShareTarget target : activity.shareTargets) {
			if (target.checked) {
				if (apps == null)
					apps = target.packageName;
				else
					apps += ";" + target.packageName;
			}
		}
		ShareActivity.saveShareApps(activity, apps);
		activity.shareAdapter.notifyDataSetChanged();

		// The count includes the trailing add tile.
		Analytics.trackEventWithValue("ShareActivity", "share_app_count",
				"", (activity.shareTargets == null) ? 0 : activity.shareTargets.size());
	}
}
