/*
 * Cancel listener for the generic Google+ error dialog; it does nothing.
 */
package com.fenvidor.media.gifmaker.share;

import android.content.DialogInterface;

class PlusErrorCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
