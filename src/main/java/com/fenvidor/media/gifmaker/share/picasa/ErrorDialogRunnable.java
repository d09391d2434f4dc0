/*
 * Shows the Play services error dialog for a stored status code on the owning session's activity;
 * showPlayServicesError posts it to the UI thread, and the dialog's outcome comes back under
 * PLAY_SERVICES_RESOLUTION_REQUEST.
 */
package com.fenvidor.media.gifmaker.share.picasa;

import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

class ErrorDialogRunnable implements Runnable {

	final PicasaSession owner;
	private final int status;

	ErrorDialogRunnable(PicasaSession owner, int status) {
		this.owner = owner;
		this.status = status;
	}

	public void run() {
		// The result is handled in PicasaSession.onActivityResult.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, owner.activity, PicasaSession.PLAY_SERVICES_RESOLUTION_REQUEST);
		dialog.show();
	}
}
