/*
 * Dialog button handler that dismisses the dialog first and only then calls the activity's
 * onConfirmed.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

class ConfirmDialogClick implements DialogInterface.OnClickListener {
    final GifEditActivity activity;

    ConfirmDialogClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onConfirmed();
    }
}
