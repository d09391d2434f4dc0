package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class AddStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    AddStickerClickListener(DecorateFragment d) {
        owner = d;
    }

    /**
     * Picks a photo from the album to copy in as a user sticker.
     */
    @Override
    public void onClick(View v) {
        owner.pickUserSticker();
    }
}
