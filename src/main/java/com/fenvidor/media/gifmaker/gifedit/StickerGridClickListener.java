package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

class StickerGridClickListener implements AdapterView.OnItemClickListener {

    final DecorateFragment owner;
    private final GifTextItem item;

    StickerGridClickListener(DecorateFragment owner, GifTextItem item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * The sticker being edited (item), or the preview sticker (id -1), takes the tapped picture.
     * Otherwise a new preview sticker is made; ConfirmStickerClickListener adds it to the frames.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GifTextItem current = owner.currentItem;
        if (current == null || current.type != 20 || (current.id != -1 && current != item)) {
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
