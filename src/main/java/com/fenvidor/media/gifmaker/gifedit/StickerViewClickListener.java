package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmakeruyqt.R;

class StickerViewClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    StickerViewClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Makes the tapped sticker the current item, lays out its handles and opens the sticker panel
     * on it.
     */
    @Override
    public void onClick(View v) {
        owner.currentItem = owner.findTextItem((Integer) v.getTag());
        owner.currentItemView = v;
        v.post(owner.layoutRunnable);
        owner.headerSticker.setChecked(true);
        owner.showStickerPanel(owner.headerPanel.findViewById(R.id.panel_sticker), null, owner.currentItem);
    }
}
