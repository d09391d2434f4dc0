package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PasteMultiClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    PasteMultiClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Copies the current item onto every frame from the one next to its own frame (lastPos) up
     * to the frame shown now.
     */
    @Override
    public void onClick(View v) {
        int nextPos = (owner.currentFrameIndex < owner.lastPos ? owner.lastPos - 1 : (owner.currentFrameIndex == owner.lastPos ? owner.lastPos : owner.lastPos + 1));
        owner.currentItem = owner.addItemToRange(nextPos, owner.currentFrameIndex, owner.currentItem);
        owner.currentItemView = owner.createItemView(owner.currentItem);
        owner.refreshCurrentItem(false);
        owner.hideActionBar();
    }
}
