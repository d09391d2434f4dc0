package com.fenvidor.media.gifmaker.share;

import android.view.View;
import android.widget.RadioGroup;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Switches the target bar between the app grid and the community (social sign-in) row.
 */
class RadioModeListener implements RadioGroup.OnCheckedChangeListener {
	final ShareActivity activity;

	RadioModeListener(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		boolean apps = checkedId == R.id.radio_apps;
		activity.shareGrid.setVisibility(apps ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.bar_provider).setVisibility(apps ? View.GONE : View.VISIBLE);
	}
}
