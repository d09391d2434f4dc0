/*
 * Button handler for a dialog that only dismisses the dialog. The click never uses the fragment it
 * holds.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{

    final GifFrameFragment owner;

    DialogDismissListener(GifFrameFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
