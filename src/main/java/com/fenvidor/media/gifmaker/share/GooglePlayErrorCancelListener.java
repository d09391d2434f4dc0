/*
 * Cancel listener for the Play services error dialog; cancelling does nothing.
 */
package com.fenvidor.media.gifmaker.share;

import android.content.DialogInterface;

class GooglePlayErrorCancelListener implements
		DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
