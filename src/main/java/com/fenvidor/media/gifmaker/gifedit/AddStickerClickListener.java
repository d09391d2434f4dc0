package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class AddStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    AddStickerClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Picks a photo from the album to copy in as a user sticker.
     */
    @Override
    public void onClick(View v) {
        owner.pickUserSticker();
    }
}
