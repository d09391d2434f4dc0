/*
 * Shows a media file with its thumbnail, caption, size and a grid of share apps, and sends it out
 * through uploads or other apps. initViews reads the "uri", "path" and "media_type" extras and
 * builds the grid from the saved package list, or from a default scan, plus a trailing add tile.
 * onCreate also wires the delete, rename and community-share controls. When pendingProvider names
 * a target, an upload through PicasaSession stores resultUrl, and postUploadedMedia then passes
 * that URL to SocialShareHelper, the Pinterest button or an ACTION_SEND intent. onDestroy writes
 * the caption back through MediaManager.
 */
package com.fenvidor.media.gifmaker.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusShare;
import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.setting.SettingActivity;
import com.fenvidor.media.gifmaker.share.picasa.PicasaSession;
import com.fenvidor.media.gifmaker.share.picasa.UploadGifTask;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmakeruyqt.R;
import com.pinterest.pinit.PinItButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements
		DialogInterface.OnCancelListener {

	private static final String TAG = "ShareActivity";

	GridView shareGrid = null;
	/**
	 * After initViews, the last element is always the add tile, whose package is null.
	 * AppSelectionListener replaces everything before it and inserts new apps ahead of it.
	 */
	List<ShareTarget> shareTargets = null;

	/**
	 * Wraps the same shareTargets list object, so edits to that list appear after
	 * notifyDataSetChanged.
	 */
	ArrayAdapter<ShareTarget> shareAdapter;

	/**
	 * May stay null when the "uri" extra is missing; initViews then tries to look it up from the
	 * path.
	 */
	Uri mediaUri;
	/**
	 * Replaced by RenameCallback after a rename, so the result intents carry the current name.
	 */
	String mediaPath;
	public int shareCount;

	/**
	 * Set by handleUploadedMedia; read by postUploadedMedia and getResultUrl.
	 */
	String resultUrl;

	/**
	 * Built from mediaPath and mediaUri as they stand once initViews has run.
	 */
	SocialShareHelper socialHelper; 
	
	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.page_share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share);
		setRightButtonText(getString(R.string.done));

		// Must run before initSocialHelper, which captures the path and URI this call fills in. If
		// the file is missing, this call calls finish(), but onCreate still carries on.
		initViews();

		initSocialHelper();
		
		// With delete disabled in settings, both buttons get the red background, but their
		// listeners are attached either way.
		if (!SettingActivity.isDeleteEnabled(this)) {
			findViewById(R.id.text_delete).setBackgroundResource(
					R.drawable.selector_btn_red);
			findViewById(R.id.text_rename).setBackgroundResource(
					R.drawable.selector_btn_red);
		}
		findViewById(R.id.text_delete).setOnClickListener(
				new DeleteClickListener(this));
		findViewById(R.id.text_rename).setOnClickListener(
				new RenameClickListener(this));

		// Prepares the shared PicasaSession used by shareFile uploads and by the default branch of
		// onActivityResult.
		PicasaSession.getInstance(this).initServices();

		setupActionBar();

		Analytics.trackScreen(TAG);
	}

	private void initSocialHelper() {
		socialHelper = new SocialShareHelper(this, mediaPath, mediaUri);
		socialHelper.initSocialAuth();
	}

	private void postToPinterest(String imageUrl, String note) {
		PinItButton.setPartnerId("YOUR_PINTEREST_PARTNER_ID");
		PinItButton.setDebugMode(true);

		// Uses the uploaded URL as both the image and the page URL. performClick starts the pin at
		// once, and PinItLogListener receives the outcome.
		PinItButton pinIt = (PinItButton) findViewById(R.id.pin_bt);
		pinIt.setImageUrl(imageUrl);
		pinIt.setUrl(imageUrl);
		pinIt.setDescription(note);
		pinIt.setListener(new PinItLogListener(this, pinIt));
		pinIt.performClick();
	}

	EditText messageEdit;
	RadioGroup targetGroup;
	/**
	 * Taken from the "media_type" extra, 0 when absent. Type 0 shows the file size and the target
	 * radio bar; any other value hides the bar.
	 */
	int mediaType = 0;

	private void initViews() {
		String uriText = getIntent().getStringExtra("uri");
		if (uriText != null)
			mediaUri = Uri.parse(uriText);
		mediaPath = getIntent().getStringExtra("path");
		mediaType = getIntent().getIntExtra("media_type", 0);

		// If the path is missing or the file does not exist, the screen shows a toast and
		// finishes. In that case messageEdit, shareTargets and shareAdapter stay null.
		if (mediaPath != null) {
			File file = new File(mediaPath);
			if (file.exists()) {
				// The size is shown only for type 0; otherwise fileSize stays 0.
				if (mediaType == 0) {
					fileSize = file.length();
					((TextView) findViewById(R.id.text_file_size))
							.setText(FileNames.formatSize(fileSize));
				}

				TextView charCount = (TextView) findViewById(R.id.text_message_count);
				messageEdit = (EditText) findViewById(R.id.edit_message);
				ImageView thumbView = (ImageView) findViewById(R.id.image_thumb);
				// With a URI, the thumbnail and saved caption come from it. The counter starts at
				// the caption length, so "hello" shows 5.
				if (mediaUri != null) {
					Bitmap bmp = BitmapUtil.decodeUri(320, 196608,
							mediaUri, getContentResolver(), false);
					thumbView.setImageBitmap(bmp);

					String caption = MediaManager.getMediaText(
							getContentResolver(), mediaUri);
					if (caption != null) {
						messageEdit.setText(caption);
						charCount.setText("" + caption.length());
					}
				} else {
					// Without a URI, one is looked up from the path. No thumbnail or caption is
					// loaded in this case.
					if (mediaPath != null) {
						if (mediaType == 1)
							mediaUri = MediaManager.getMediaUri(
									getContentResolver(), mediaPath);
						else
							mediaUri = MediaManager.getMediaUri(
									getContentResolver(), mediaPath);
					}
				}

				// CaptionWatcher receives charCount so it can keep the counter in step with edits.
				messageEdit.addTextChangedListener(new CaptionWatcher(this,
						charCount));

				targetGroup = (RadioGroup) findViewById(R.id.rg_target);
				// RadioModeListener is attached only for type 0; other types never see the radio
				// group.
				if (mediaType != 0) {
					findViewById(R.id.bar_target)
							.setVisibility(View.GONE);
				} else {
					targetGroup.setOnCheckedChangeListener(new RadioModeListener(this));
				}

				shareGrid = (GridView) findViewById(R.id.list_share);
				// loadShareTargets returns only installed packages. The add tile appended next
				// sits at index size() - 1.
				shareTargets = loadShareTargets();
				// trailing "add" tile opens the app chooser
				shareTargets.add(new ShareTarget(getString(R.string.add),
						getResources().getDrawable(R.drawable.icon_add), null,
						false));

				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				// The launcher's large icon size is passed to the adapter, which uses it when
				// drawing the app icons.
				int iconSize = activityManager.getLauncherLargeIconSize();
				shareAdapter = new IconTargetAdapter(this, this,
						android.R.layout.simple_list_item_1, android.R.id.text1,
						shareTargets, iconSize);
				shareGrid.setAdapter(shareAdapter);
				// ShareTargetClickListener receives grid taps, including taps on the add tile.
				shareGrid.setOnItemClickListener(new ShareTargetClickListener(
						this));

				((ImageView) findViewById(R.id.provider_icon))
						.setImageResource(R.drawable.ic_menu_social_cc);
				TextView providerText = (TextView) findViewById(R.id.provider_text);
				providerText.setText(getString(R.string.msg_community)); 
				// Tapping the community text goes to ShareButtonListener.
				providerText.setOnClickListener(new ShareButtonListener(this));
			} else {
				Toast.makeText(this, R.string.ERROR_NO_FILE, Toast.LENGTH_LONG)
						.show();
				finish();
			}
		} else {
			Toast.makeText(this, R.string.ERROR_NO_PATH, Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	/**
	 * Lists every activity that accepts an image/gif ACTION_SEND, one entry per activity, so a
	 * package with several such activities appears several times. Apps already in the grid start
	 * checked. OK hands checkList to AppSelectionListener, which rebuilds the grid; Cancel
	 * discards the choices.
	 */
	final void showAppChooser() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/gif");
		PackageManager pm = getPackageManager();
		List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
		List<ShareTarget> checkList = new ArrayList<ShareTarget>();
		for (int n = 0; n < appList.size(); n++) {
			ResolveInfo resolveInfo = appList.get(n);
			ActivityInfo actInfo = resolveInfo.activityInfo;
			String packageName = actInfo.packageName;
			if (packageName != null) {
				boolean checked = false;
				// The add tile's package is null and packageName is non-null here, so the tile
				// never marks anything checked.
				for (ShareTarget target : shareTargets) {
					if (packageName.equals(target.packageName)) {
						checked = true;
						break;
					}
				}
				ShareTarget item = new ShareTarget(actInfo.loadLabel(pm).toString(),
						actInfo.applicationInfo.loadIcon(pm), packageName,
						checked);
				checkList.add(item);
			}
		}

		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int iconSize = activityManager.getLauncherLargeIconSize();
		IconTargetAdapter itemAdapter = new IconTargetAdapter(this,
				this, android.R.layout.select_dialog_multichoice,
				android.R.id.text1, checkList, checkList, iconSize);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.share);
		builder.setAdapter(itemAdapter, null);
		builder.setPositiveButton(android.R.string.ok,
				new AppSelectionListener(this, checkList));
		builder.setNegativeButton(android.R.string.cancel, null);

		builder.show();
	}

	/**
	 * Uses the saved ';'-separated list first and falls back to a default scan, which also saves
	 * its result. For example, "com.tumblr;;com.kakao.talk" yields two items: the empty piece is
	 * skipped, and an uninstalled package is dropped through NameNotFoundException.
	 */
	private List<ShareTarget> loadShareTargets() {
		List<ShareTarget> items = new ArrayList<ShareTarget>();

		String appIds = loadSavedShareApps(this);

		if (appIds == null) {
			appIds = findInstalledShareApps();
			if (appIds == null)
				return items;
		}

		String[] ids = appIds.split(";");
		PackageManager pm = getPackageManager();
		if (ids != null) {
			for (String packageName : ids) {
				if (TextUtils.isEmpty(packageName))
					continue;
				try {
					ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					if (appInfo != null) {
						ShareTarget item = new ShareTarget(appInfo.loadLabel(pm).toString(),
								appInfo.loadIcon(pm), packageName, true);
						items.add(item);
					}
				} catch (PackageManager.NameNotFoundException e) {
					// app no longer installed, skip it
				}
			}
		}
		return items;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		String messageText = null;
		// messageEdit is null when initViews found no file, and then nothing is saved.
		if (messageEdit != null) {
			messageText = messageEdit.getText().toString();
		}
		// Any caption text, even an empty one, replaces the stored text for this URI.
		if (messageText != null && mediaUri != null) {
			MediaManager.saveMediaText(getContentResolver(), mediaUri, messageText);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// Home returns RESULT_OK with the current, possibly renamed, path under "path";
		// finishWithResult instead uses "output" and RESULT_FIRST_USER.
		case android.R.id.home:
			Intent intent = new Intent();
			intent.putExtra("path", mediaPath);
			setResult(RESULT_OK, intent);
			finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		// State is saved before super.onBackPressed closes the screen.
		saveState();

		super.onBackPressed();
	}

	/**
	 * Saves state after the base class's step, then returns the current path under "output" with
	 * RESULT_FIRST_USER.
	 */
	@Override
	protected void finishWithResult() {
		super.finishWithResult();
		saveState();

		Intent intent = new Intent();
		intent.putExtra("output", mediaPath);
		setResult(RESULT_FIRST_USER, intent);

		finish();
	}

	/**
	 * Closes the screen when any dialog that uses this activity as its cancel listener is
	 * cancelled.
	 */
	@Override
	public void onCancel(DialogInterface d) {
		Log.e(TAG, "Unable to sign the user in.");
		finish();
	}

	/**
	 * Collects the installed apps matching the default share list, saves them
	 * as a ';'-separated list and returns it (null if none found).
	 */
	public String findInstalledShareApps() {
		// Each id is matched as a package-name prefix, so "com.kakao.talk" also matches any longer
		// package name that begins with it.
		String[] shareAppIds = { "com.facebook.katana", "com.twitter.android",
				"com.tumblr", "com.kakao.talk", "com.kakao.story",
				"com.pinterest" };
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/gif");

		String ret = null;
		// Unlike showAppChooser, which passes 0, this query uses MATCH_DEFAULT_ONLY.
		List<ResolveInfo> shareApps = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
				
		// Each resolved activity adds its package at most once, at the first matching prefix. A
		// package with two matching activities is therefore appended twice, for example
		// "com.twitter.android;com.twitter.android".
		for (ResolveInfo item : shareApps) {
			for (int i = 0; i < shareAppIds.length; i++) {
				String packageName = item.activityInfo.packageName;
				if (packageName != null) {
					if (packageName.startsWith(shareAppIds[i])) {
						if (packageName.startsWith("com.google.android.apps.plus")) { 
							if (!item.activityInfo.name.endsWith("Activity"))
								break;
						}
						if (ret == null) ret = packageName;
						else ret += ";" + packageName;
						break;
					}
				}
			}
		}
		// When nothing matched, ret is null and saveShareApps stores nothing, so the next load
		// scans again.
		saveShareApps(getApplicationContext(), ret);
		return ret;
	}

	/**
	 * Returns false for null and leaves any stored list untouched; otherwise returns the result of
	 * commit().
	 */
	public static boolean saveShareApps(Context context, String apps) {
		if (apps == null) return false;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref_share_apps", apps);
		return editor.commit();
	}

	/**
	 * Returns null when no list has been saved, which makes loadShareTargets fall back to the
	 * default scan.
	 */
	public static String loadSavedShareApps(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString("pref_share_apps", null);
	}

	/**
	 * If Play services is available, builds a PlusShare intent carrying the caption and the media
	 * stream. If the error is recoverable, Play services shows its own error dialog with request
	 * code 2; otherwise a plain cancelable dialog appears.
	 */
	public static void shareToGooglePlus(final Activity context, String message, Uri sharedUri, int requestCode) {
		int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (errorCode == ConnectionResult.SUCCESS) {
			PlusShare.Builder builder = new PlusShare.Builder(context);
			builder.setType("image/gif");
			builder.setText(message);
			builder.setStream(sharedUri);
			// The result returns to onActivityResult under code 12.
			context.startActivityForResult(builder.getIntent(), 12);
		} else {
			if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
				// getErrorDialog can return null, in which case no dialog is shown.
				Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, context, 2, new GooglePlayErrorCancelListener());
				if (errorDialog != null) errorDialog.show();
			} else {
				new AlertDialog.Builder(context).setMessage("plus_generic_error ")
						.setCancelable(true)
						.setOnCancelListener(new PlusErrorCancelListener())
						.create().show();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Codes 11 and 12 are only logged. Every other code, including 14 from
		// postUploadedMedia, is passed to PicasaSession.
		switch (requestCode) {
		case 11:
			if (responseCode != Activity.RESULT_OK) {
				Log.e(TAG, "Failed to create interactive post");
			}
			break;
		case 12:
			Log.i(TAG, "Unable to sign the user in." + intent);
			break;
		default:
			PicasaSession.getInstance(this).onActivityResult(requestCode, responseCode, intent);
		}
	}
	
	/**
	 * Only valid after initViews has found the file; otherwise messageEdit is null.
	 */
	public String getMessageText() {
		return messageEdit.getText().toString();
	}

	public String getResultUrl() {
		return resultUrl;
	}

	/**
	 * Set before an upload starts; postUploadedMedia consumes it and clears it.
	 */
	String pendingProvider = null;

	/**
	 * postUploadedMedia reads this marker after the next upload and then clears it.
	 */
	public void selectFacebook() {
		pendingProvider = "social_facebook";
	}
	
	/**
	 * Uploads from a file URI, using the file name as the title; for example, "/sdcard/a.gif" is
	 * titled "a.gif". Requires mediaPath to be non-null.
	 */
	public void shareFile() {
		File file = new File(mediaPath);
		String title = file.getName();
		UploadGifTask.start(this, Uri.fromFile(file), title);
	}
	
	/**
	 * Set only for media type 0; it stays 0 otherwise.
	 */
	private long fileSize = 0;

	/**
	 * Runs off the main thread: uploads and keeps the returned URL. On IOException, pendingProvider
	 * stays set and the next upload uses it.
	 */
	public void handleUploadedMedia(Uri uri, String title) throws IOException {
		// When uploadImage throws, the assignment is skipped and resultUrl keeps its earlier
		// value.
		resultUrl = PicasaSession.getInstance(this).uploadImage(uri, title);
	}

	/**
	 * Runs on the main thread after an upload. With no pending provider, only the URL is kept.
	 * "social_facebook" posts through socialHelper. A package containing "com.pinterest" uses the
	 * pin button. Any other package gets ACTION_SEND restricted to it.
	 */
	public void postUploadedMedia() {
		if (pendingProvider == null) return;

		String messageText = messageEdit.getText().toString();
		if ("social_facebook".equalsIgnoreCase(pendingProvider)) {
			if (socialHelper != null) {
				socialHelper.postText(messageText, resultUrl);
			}
		} else if (pendingProvider.contains("com.pinterest")) {
			// toString() on the edit text gives an empty string rather than null when no caption
			// is typed.
			if (messageText == null) messageText = "pin";
			postToPinterest(resultUrl, messageText); 
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(pendingProvider);
			// The Facebook app gets text/plain with the URL as text and the caption as subject.
			// Other apps get image/gif with the parsed URL as the stream and the caption as text.
			if (pendingProvider.startsWith("com.facebook.katana")) {
				intent.setType("text/plain");
				if (messageText != null) intent.putExtra(Intent.EXTRA_SUBJECT, messageText);
				intent.putExtra(Intent.EXTRA_TEXT, resultUrl);
			} else {
				if (messageText != null) intent.putExtra(Intent.EXTRA_TEXT, messageText);
				intent.setType("image/gif");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(resultUrl));
			}
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
			startActivityForResult(intent, 14); 
		}
		// Cleared after all three branches, so a later upload with no new selection only stores
		// its URL.
		pendingProvider = null;
	}
}
