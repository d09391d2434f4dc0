/*
 * Connects the share activity to a Picasa web albums account and uploads GIFs into an album titled
 * "gifs". initServices must run first to build the credential and client; connectIfAvailable then
 * checks Play services and calls selectAccount, which either opens the account picker or goes
 * straight to activity.shareFile. The activity forwards its results to onActivityResult, which
 * resumes the flow after the picker, authorization and Play services dialogs. fetchFeed caches the
 * user feed and the "gifs" album per instance, and uploadImage reads that cache, so a new
 * activity's instance starts without it.
 */
package com.fenvidor.media.gifmaker.share.picasa;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import com.google.api.services.picasa.PicasaClient;
import com.google.api.services.picasa.PicasaUrl;
import com.google.api.services.picasa.model.AlbumEntry;
import com.google.api.services.picasa.model.PhotoEntry;
import com.google.api.services.picasa.model.UserFeed;

/**
 * Process-wide singleton for the latest ShareActivity it was given.
 */
public class PicasaSession {
	ShareActivity activity;

	private PicasaClient picasaService;
	/**
	 * Static and shared by every instance; each instance's request factory adds its own credential
	 * on top of it.
	 */
	private static final HttpTransport transport = new com.google.api.client.http.javanet.NetHttpTransport();
	private UserFeed feed;
	private AlbumEntry gifsAlbum;

	private static PicasaSession instance;
	private GoogleAccountCredential credential;
	private static final String logTag = null;

	/**
	 * Creation is not synchronized; another activity gets a new instance.
	 */
	public static PicasaSession getInstance(ShareActivity activity) {
		// Compared by identity, so a new activity replaces the instance and drops its credential,
		// client and cached feed; initServices must then run again.
		if (instance == null || instance.activity != activity) {
			instance = new PicasaSession(activity);
		}
		return instance;
	}

	private PicasaSession(ShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before the other methods here, since credential and picasaService stay null until
	 * it does. The stored name is null when none was saved.
	 */
	public void initServices() {
		// ROOT_URL is static, so this sets the root for every PicasaUrl.relativeToRoot call,
		// fetchFeed's included; a saved "picasa_url" preference overrides the resource default.
		PicasaUrl.ROOT_URL = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("picasa_url", activity.getString(R.string.picasa_url));
		this.credential = GoogleAccountCredential.usingOAuth2(activity, Collections.singleton("https://picasaweb.google.com/data/"));
		
		// getPreferences is private to the activity class, so the name saved by saveAccountName is
		// read back only through the same kind of activity.
		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);

		String previousAccount = settings.getString("accountName", null);
		// A null name leaves no account selected, which makes selectAccount open the picker.
		credential.setSelectedAccountName(previousAccount);

		Logger.debug(logTag, " accountName  " + settings.getString("accountName", null));

		picasaService = new PicasaClient(transport.createRequestFactory(credential));

		picasaService.setApplicationName(activity.getString(R.string.app_name));

	}

	/**
	 * When Play services is unavailable the flow stops here; for a recoverable status the dialog's
	 * result later resumes it through PLAY_SERVICES_RESOLUTION_REQUEST.
	 */
	public void connectIfAvailable() {
		if (checkPlayServices()) {
			selectAccount();

		}

	}

	/**
	 * Returns true only for success; a user-recoverable error first shows its dialog.
	 */
	public boolean checkPlayServices() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
			showPlayServicesError(status);
		} else {
			return status == ConnectionResult.SUCCESS;
		}
		return false;
	}

	private void saveAccountName(String accountName) {
		Logger.debug(logTag, " saveCredential accountName " + accountName);

		// The live credential is updated before the name is stored, so this session uses the
		// account even if the commit fails; commit's result is only logged.
		credential.setSelectedAccountName(accountName);

		SharedPreferences settings = activity.getPreferences(Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putString("accountName", accountName);
		boolean committed = editor.commit();

		Logger.debug(logTag, " saveCredential accountName " + committed);

		Logger.debug(logTag, " saveCredential accountName " + settings.getString("accountName", "----"));

	}

	public void selectAccount() {
		if (credential.getSelectedAccountName() == null) {
			pickAccount();
		} else {
			activity.shareFile();
		}
	}

	private void pickAccount() {
		activity.startActivityForResult(credential.newChooseAccountIntent(), SELECT_ACCOUNT);
	}

	/**
	 * Upload tasks call this from their background thread, so the dialog is posted to the UI
	 * thread.
	 */
	public void showPlayServicesError(final int status) {
		activity.runOnUiThread(new ErrorDialogRunnable(this, status));
	}

	/**
	 * Called from an upload task's background thread; the result arrives in the
	 * REQUEST_AUTHORIZATION case below.
	 */
	public void launchIntent(Intent intent) {
		activity.startActivityForResult(intent, REQUEST_AUTHORIZATION);
	}

	static final int PLAY_SERVICES_RESOLUTION_REQUEST = 0;
	private static final int REQUEST_AUTHORIZATION = 1;
	private static final int SELECT_ACCOUNT = 2;

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Granted authorization retries the share; any other result sends the user back to the
		// account picker.
		case REQUEST_AUTHORIZATION:
			if (resultCode == Activity.RESULT_OK) {
				activity.shareFile();
			} else {
				pickAccount();
			}
			break;
		case SELECT_ACCOUNT:
			// Receiving a result from the AccountPicker
			if (resultCode == Activity.RESULT_OK && data != null && data.getExtras()!=null) {

				String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);

				Logger.debug(logTag, " accountName " + accountName);
				// An OK result without an account name leaves the flow where it is, with nothing
				// started.
				if (accountName != null) {
					saveAccountName(accountName);
					activity.shareFile();

				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				activity.finish();
			}
			break;
		case PLAY_SERVICES_RESOLUTION_REQUEST:
			// After the resolution dialog, success continues to account selection, and any other
			// result runs the check again, which may show the dialog once more.
			if (resultCode == Activity.RESULT_OK) {
				selectAccount();
			} else {
				checkPlayServices();
			}
			break;

		
		// Codes 3 and 4 are not started from this class; 4 only logs the returned intent.
		case 4:
			if (data != null) {

				Log.e("Intent value:", data.toString());

			}
			break;
		case 3:
			
			data.getData();
			break;
		
			

		}
	}

	/**
	 * Uses the feed and album cached by this instance's latest fetchFeed, uploads as "image/gif",
	 * and returns the content URL of the new photo entry.
	 */
	public String uploadImage(Uri uri, String title) throws IOException {

		AlbumEntry album = getOrCreateAlbum(feed);
		PhotoEntry mediaEntry = uploadStream(album, uri, title, "image/gif");
		return mediaEntry.mediaGroup.content.url;

	}

	public UserFeed fetchFeed() throws IOException {

		PicasaUrl feedUrl = PicasaUrl.relativeToRoot("feed/api/user/default");

		// Replaces the cached feed and album that uploadImage reads.
		feed = picasaService.executeGetUserFeed(feedUrl);
		// Reset first so a feed without a "gifs" album leads to creation; with several albums of
		// that title the loop keeps the last.
		gifsAlbum = null;
		if (feed.albums != null) {
			for (AlbumEntry album : feed.albums) {
				if ("gifs".equals(album.title)) {
					gifsAlbum = album;
				}
			}
		}
		return feed;

	}

	private AlbumEntry getOrCreateAlbum(UserFeed feed) throws IOException {
		// The "gifs" album found by fetchFeed, else a new one inserted.
		if (gifsAlbum != null) {
			return gifsAlbum;
		}
		// The inserted album is returned to the caller but not stored in gifsAlbum.
		AlbumEntry album = new AlbumEntry();
		album.access = "public";
		album.title = "gifs";
		album.summary = "for GifMaker";

		// Insert the album into the Picasa service
		album = picasaService.executeInsert(feed, album);

		return album;
	}

	private PhotoEntry uploadStream(AlbumEntry album, Uri uri, String title, String contentType) throws IOException {
		// The content URI is opened through the resolver and streamed as the request body with the
		// given type.
		InputStream stream = activity.getContentResolver().openInputStream(uri);
		InputStreamContent content = new InputStreamContent(contentType, stream);
		PicasaUrl feedUrl = new PicasaUrl(album.getFeedLink());
		return picasaService.executeInsertPhotoEntry(feedUrl, content, title);
	}

}
