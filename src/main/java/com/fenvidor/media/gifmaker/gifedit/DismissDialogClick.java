/*
 * Dialog button handler that only dismisses the dialog; the activity it holds is not used.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

class DismissDialogClick implements DialogInterface.OnClickListener {
    final GifEditActivity activity;

    DismissDialogClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
