/*
 * Runs a Picasa upload off the UI thread behind a cancelable progress dialog and counts uploads in
 * flight in the activity's shareCount. The constructor shows the dialog at once, onPreExecute
 * raises the count, doInBackground calls the subclass's upload and maps its failures to false, and
 * onPostExecute hands the result to onUploadFinished, which lowers the count and dismisses the
 * dialog. Subclasses supply upload and extend onUploadFinished, calling super so the count and
 * dialog are restored.
 */
package com.fenvidor.media.gifmaker.share.picasa;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.Window;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.IOException;

abstract class BaseUploadTask extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog progressDialog;
	final ShareActivity activity;

	BaseUploadTask(ShareActivity activity) {
		this.activity = activity;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage(activity.getString(R.string.upload) + "...");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread; onUploadFinished takes the count back down and dismisses this
		// task's dialog.
		activity.shareCount++;
	}

	@Override
	protected final Boolean doInBackground(Void... args) {
		try {
			upload();
			return true;
		} catch (GooglePlayServicesAvailabilityIOException availabilityException) {
			PicasaSession.getInstance(activity).showPlayServicesError(availabilityException.getConnectionStatusCode());
		} catch (UserRecoverableAuthIOException authException) {
			PicasaSession.getInstance(activity).launchIntent(authException.getIntent());
		} catch (IOException ignored) {
			/* ignore */
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onUploadFinished(result);
	}

	protected void onUploadFinished(Boolean result) {
		super.onPostExecute(result);
		activity.shareCount--;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected abstract void upload() throws IOException;

}
