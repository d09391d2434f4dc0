package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class DeleteStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    DeleteStickerClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Shows or hides the delete crosses on the sticker grid.
     */
    @Override
    public void onClick(View v) {
        owner.stickerAdapter.toggleRemovable();
    }
}
