package com.fenvidor.media.gifmaker.share;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.Analytics;

import java.util.List;

class AppSelectionListener implements DialogInterface.OnClickListener {
	final ShareActivity activity;
	private final List<ShareTarget> checkList;

	AppSelectionListener(ShareActivity activity, List<ShareTarget> checkList) {
		this.activity = activity;
		this.checkList = checkList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String apps = null;
		// Checked packages are joined with ';', e.g. "a;b". With none checked, apps stays null and
		// saveShareApps keeps the previous list. The grid gets the checked apps before its add tile.
		activity.shareTargets.subList(0, activity.shareTargets.size() - 1).clear();
		for (ShareTarget target : checkList) {
			if (target.checked) {
				activity.shareTargets.add(activity.shareTargets.size() - 1, target);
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
