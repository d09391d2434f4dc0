package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.RectF;
import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final CropGifFragment owner;

    ResetClickListener(CropGifFragment owner) {
        this.owner = owner;
    }

    /**
     * Sets the crop to the full scaled size and returns at once. Any exception here is ignored.
     */
    @Override
    public void onClick(View v) {
        owner.hideSidePanels();
        try {
            owner.gifProject.cropRect = new RectF(0, 0, owner.gifProject.getScaledWidth(), owner.gifProject.getScaledHeight());
            owner.returnResult("crop", null);
        } catch (Exception ex) {
            // ignore
        }

    }
}
