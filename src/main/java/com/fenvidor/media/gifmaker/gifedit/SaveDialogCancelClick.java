/*
 * Dialog button handler that dismisses the save dialog and reports the close to the activity with
 * false.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

class SaveDialogCancelClick implements DialogInterface.OnClickListener {
    final GifEditActivity activity;

    SaveDialogCancelClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.onSaveDialogClosed(false);
    }
}
