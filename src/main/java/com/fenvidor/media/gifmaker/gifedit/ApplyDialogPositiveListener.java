package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

/**
 * Confirms the crop fragment's apply dialog: the crop is applied and returned once.
 */
class ApplyDialogPositiveListener implements DialogInterface.OnClickListener {
    final CropGifFragment owner;

    ApplyDialogPositiveListener(CropGifFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.applyChanges();
    }
}
