package com.fenvidor.media.gifmaker;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.ads.AdControl;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Base of the app's screens: applies the chosen language, sets the layout the subclass names,
 * reports the screen to Analytics and keeps the battery summary up to date. The action bar built
 * by setupActionBar has a back icon, a title and a right button. Users who have not bought
 * "remove ads" (GifApp.enableDebug) see the banner, and the interstitial on exit.
 */
public abstract class BaseActivity extends Activity {

	/** The latest battery summary, written by BatteryInfoReceiver. */
	String batteryInfo = "";

	private BatteryInfoReceiver batteryReceiver;

	private String rightButtonText;

	/**
	 * The screen's name; getLogTag is the same hook under the name some screens implement.
	 */
	protected String getScreenName() {
		return getLogTag();
	}

	protected String getLogTag() {
		return getClass().getSimpleName();
	}

	/**
	 * The content layout; getLayoutResId is the same hook under the name some screens implement.
	 */
	protected int getLayoutId() {
		return getLayoutResId();
	}

	protected int getLayoutResId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		((GifApp) getApplication()).updateLocale(null);
		super.onCreate(savedInstanceState);
		initLayout();
		if (GifApp.enableDebug) {
			AdControl.getInstance().init(this);
			AdControl.getInstance().showBanner(this, (ViewGroup) findViewById(android.R.id.content), getScreenName());
		}

		batteryReceiver = new BatteryInfoReceiver(this);
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	protected void initLayout() {
		int layoutId = getLayoutId();
		if (layoutId != 0) {
			setContentView(layoutId);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.reportActivityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GifApp.enableDebug) {
			AdControl.getInstance().resumeAds();
		}
	}

	@Override
	protected void onPause() {
		if (GifApp.enableDebug) {
			AdControl.getInstance().pauseAds();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Analytics.reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * A temperature in tenths of a degree, for example 312 gives "31.2".
	 */
	String formatTemp(int tenths) {
		return String.valueOf(tenths / 10f);
	}

	protected void setHomeAsUp(boolean enabled) {
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	/**
	 * Shows text on the right button of the bar built by setupActionBar.
	 */
	protected void setRightButtonText(String text) {
		rightButtonText = text;
	}

	/**
	 * Puts bar_title into the action bar: the left icon goes back, the title shows the activity's
	 * title, the right text button finishes with a result and the right icon opens the menu.
	 */
	protected void setupActionBar() {
		ActionBar ab = getActionBar();
		if (ab == null) {
			return;
		}
		ab.setDisplayShowTitleEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setCustomView(R.layout.bar_title);
		View bar = ab.getCustomView();
		((TextView) bar.findViewById(R.id.title)).setText(getTitle());
		bar.findViewById(R.id.image_left).setOnClickListener(new FirstActionClickListener(this));
		TextView right = (TextView) bar.findViewById(R.id.text_right);
		if (rightButtonText != null) {
			right.setText(rightButtonText);
			right.setVisibility(View.VISIBLE);
		}
		right.setOnClickListener(new SecondActionClickListener(this));
		bar.findViewById(R.id.image_right).setOnClickListener(new ThirdActionClickListener(this));
	}

	void performFirstAction() {
		onBackPressed();
	}

	void performSecondAction() {
		finishWithResult();
	}

	void performThirdAction() {
		openOptionsMenu();
	}

	/**
	 * Sets RESULT_OK; subclasses add their own result and finish.
	 */
	protected void finishWithResult() {
		setResult(RESULT_OK);
	}

	/**
	 * Stores what the screen must keep before it goes away.
	 */
	protected void saveState() {
	}

	/**
	 * Applies the language again when the screen comes back, as a setting may have changed it.
	 */
	protected void refreshOnRestart() {
		((GifApp) getApplication()).updateLocale(null);
	}

	/**
	 * A dialog is shown only while the activity is not finishing.
	 */
	protected boolean shouldShowDialog(Activity act) {
		return !act.isFinishing();
	}

	/**
	 * Stops the battery updates before the app exits.
	 */
	protected void prepareExit() {
		if (GifApp.enableDebug) {
			AdControl.getInstance().showInterstitial();
		}
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
	}
}
