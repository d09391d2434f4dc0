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
		// Request code 0 equals PLAY_SERVICES_RESOLUTION_REQUEST, so the result is handled in that
		// switch case.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, owner.activity, 0);
		dialog.show();
	}
}
