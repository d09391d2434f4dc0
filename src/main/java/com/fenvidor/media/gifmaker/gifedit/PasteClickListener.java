/*
 * Pastes DecorateFragment's current item onto the frame now shown, and makes the item that
 * addItemToRange returns the current one, with a fresh view.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class PasteClickListener implements View.OnClickListener {

    final DecorateFragment owner;

    PasteClickListener(DecorateFragment owner) {
        this.owner = owner;
    }

    /**
     * Copies the current item onto the frame shown now.
     */
    @Override
    public void onClick(View v) {
        // Start and end are the same index, so the range is one frame.
        owner.currentItem = owner.addItemToRange(owner.currentFrameIndex, owner.currentFrameIndex, owner.currentItem);
        owner.currentItemView = owner.createItemView(owner.currentItem);
        owner.refreshCurrentItem(false);
        owner.hideActionBar();
    }
}
