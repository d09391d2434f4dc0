/*
 * Dialog button listener whose only action is to close the dialog that was clicked.
 */
package com.fenvidor.media.gifmaker;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
