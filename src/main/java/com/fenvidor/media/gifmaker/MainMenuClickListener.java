/*
 * Routes each main-screen button click, by view id, to an action on the held MainActivity:
 * starting a camera, settings or album activity for a result, sharing or opening community pages
 * through ActionHelper, exiting, or showing the ad dialog. Most branches also send an Analytics
 * event with category "MainActivity", an action of begin or for_us, and a label naming the button.
 * Request codes are 2 for the camera, 12 for settings and 22 for every album screen.
 */
package com.fenvidor.media.gifmaker;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.fenvidor.media.gifmaker.album.GifAlbumActivity;
import com.fenvidor.media.gifmaker.album.WorkAlbumActivity;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Handles clicks on the buttons of the main screen.
 */
class MainMenuClickListener implements View.OnClickListener {
	
	/** The activity. */
	final MainActivity activity;

	/**
	 * Instantiates a new main menu click listener.
	 *
	 * @param activity the main activity
	 */
	MainMenuClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Ids are compared one after another; an id that matches none of the branches does
		// nothing.
		if (v.getId() == R.id.button_camera) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
			// The result comes back to the activity's onActivityResult with request code 2,
			// distinct from 12 for settings and 22 for the album screens.
			activity.startActivityForResult(intent, 2);
			// The transition is set right after starting the activity so it applies to that
			// launch; the settings branch skips this and uses the default animation.
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity",
					Analytics.actionBegin,
					"cam");
		} else if (v.getId() == R.id.btn_share_friend) {
			ActionHelper.shareApp(activity);
			Analytics.trackEvent("MainActivity",
					Analytics.actionForUs,
					"recommend");
		} else if (v.getId() == R.id.button_setting) {
			Intent intent = new Intent();
			intent.setClass(activity, SettingActivity.class);
			activity.startActivityForResult(intent, 12);
			Analytics.trackEvent("MainActivity",
					Analytics.actionBegin,
					"Settings");
		} else if (v.getId() == R.id.btn_gplus) {
			ActionHelper.openGooglePlus(activity);
			Analytics.trackEvent("MainActivity",
					Analytics.actionForUs,
					"community_g");
		} else if (v.getId() == R.id.btn_twitter) {
			ActionHelper.openTwitter(activity);
			Analytics.trackEvent("MainActivity",
					Analytics.actionForUs, "community_t");
		} else if (v.getId() == R.id.btn_facebook) {
			ActionHelper.openFacebook(activity);
			Analytics.trackEvent("MainActivity",
					Analytics.actionForUs, "community_f");

		} else if (v.getId() == R.id.button_deco) {
			Intent intent = new Intent();
			// The four GifAlbumActivity branches differ only in the extras they pass: media_type
			// here, plus is_vedio for gif and video.
			intent.putExtra("media_type", "deco");
			intent.setClass(activity, GifAlbumActivity.class);
			activity.startActivityForResult(intent, 22);
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity", Analytics.actionBegin,
					"deco");
		} else if (v.getId() == R.id.button_photos) {
			Intent intent = new Intent();
			intent.putExtra("media_type", "photos");
			intent.setClass(activity, GifAlbumActivity.class);
			activity.startActivityForResult(intent, 22);
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity", Analytics.actionBegin,
					"photos");
		} else if (v.getId() == R.id.button_gif) {
			Intent intent = new Intent();
			intent.setClass(activity, GifAlbumActivity.class);
			intent.putExtra("media_type", "gif");
			// is_vedio is false here and true in the video branch; deco and photos leave it unset,
			// so the album screen sees whatever default it reads with.
			intent.putExtra("is_vedio", false);
			activity.startActivityForResult(intent, 22);
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity", Analytics.actionBegin,
					"gif");
		} else if (v.getId() == R.id.button_video) {
			Intent intent = new Intent();
			intent.setClass(activity, GifAlbumActivity.class);
			intent.putExtra("media_type", "video");
			intent.putExtra("is_vedio", true);
			activity.startActivityForResult(intent, 22);
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity", Analytics.actionBegin,
					"video");
		} else if (v.getId() == R.id.button_mywork) {
			Intent intent = new Intent();
			intent.setClass(activity, WorkAlbumActivity.class);
			// The work album also uses request code 22, so its result cannot be told apart from
			// the GifAlbumActivity results by request code alone.
			activity.startActivityForResult(intent, 22);
			activity.overridePendingTransition(R.anim.slide_in_rignt,
					R.anim.slide_out_left);
			Analytics.trackEvent("MainActivity", Analytics.actionBegin,
					"mywork");
		} else if (v.getId() == R.id.image_logo) {
			// The logo is the only button here that leaves the app, and it sends no analytics
			// event.
			activity.exitApp();
		} else if (v.getId() == R.id.text_pro) {
			// The ad dialog receives the activity's resultHandler field; like the logo branch,
			// this one sends no event.
			ActionHelper.showAdDialog(activity, activity.resultHandler);
		}
	}
}
