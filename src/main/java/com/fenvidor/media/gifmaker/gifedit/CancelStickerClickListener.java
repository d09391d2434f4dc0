package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class CancelStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;
    private final View panel;

    CancelStickerClickListener(DecorateFragment owner, View panel) {
        this.owner = owner;
        this.panel = panel;
    }

    /**
     * Closes the sticker panel and drops a preview sticker that was never confirmed.
     */
    @Override
    public void onClick(View v) {
        owner.headerSticker.setChecked(false);
        panel.setVisibility(View.GONE);
        if (owner.currentItem != null && owner.currentItem.id < 0) {
            owner.resetItemViews();
            owner.currentItem = null;
            owner.currentItemView = null;
        }
    }
}
