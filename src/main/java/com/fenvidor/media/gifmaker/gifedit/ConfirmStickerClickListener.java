package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

class ConfirmStickerClickListener implements View.OnClickListener {

    final DecorateFragment owner;
    private final View panel;
    private final GifTextItem item;
    private final Switch groupSwitch;
    private final RadioGroup radioGroup;

    ConfirmStickerClickListener(DecorateFragment owner, View panel, GifTextItem item, Switch groupSwitch, RadioGroup radioGroup) {
        this.owner = owner;
        this.panel = panel;
        this.item = item;
        this.groupSwitch = groupSwitch;
        this.radioGroup = radioGroup;
    }

    /**
     * A new sticker is the preview made by StickerGridClickListener (id -1): it gets an id and is
     * added to the chosen frames. An edited sticker already took its new picture.
     */
    @Override
    public void onClick(View v) {
        GifTextItem sticker = owner.currentItem;
        if (item == null && sticker != null && sticker.type == 20 && sticker.id < 0) {
            sticker.id = owner.nextItemId++;
            sticker.groupId = sticker.id;
            sticker.grouped = groupSwitch.isChecked();
            owner.currentItemView.setTag(sticker.id);
            owner.applyToFrames(radioGroup.getCheckedRadioButtonId(), sticker, owner.currentFrameIndex);
            owner.refreshCurrentItem(false);
        }
        owner.headerSticker.setChecked(false);
        panel.setVisibility(View.GONE);
    }
}
