package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

class StickerGridClickListener implements AdapterView.OnItemClickListener {

    final DecorateFragment owner;

    StickerGridClickListener(DecorateFragment d) {
        owner = d;
    }

    /**
     * The current sticker takes the tapped picture. Without one, a preview sticker (id -1) is
     * made; ConfirmStickerClickListener adds it to the frames.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (owner.currentItem == null || owner.currentItem.type != 20) {
            GifTextItem sticker = new GifTextItem();
            sticker.type = 20;
            sticker.id = -1;
            owner.currentItem = sticker;
            owner.currentItemView = owner.createItemView(sticker);
        }
        owner.currentItem.picPath = owner.stickers.get(position);
        owner.refreshCurrentItem(true);
    }
}
