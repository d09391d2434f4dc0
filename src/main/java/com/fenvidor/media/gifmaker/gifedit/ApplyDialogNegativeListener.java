package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

/**
 * Declines the crop fragment's apply dialog: the fragment closes without a result.
 */
class ApplyDialogNegativeListener implements DialogInterface.OnClickListener {
    final CropGifFragment owner;

    ApplyDialogNegativeListener(CropGifFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.returnResult(null, null);
    }
}
