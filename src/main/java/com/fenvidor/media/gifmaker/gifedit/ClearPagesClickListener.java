package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

class ClearPagesClickListener implements View.OnClickListener{

    final HandleLayoutRunnable owner;

    ClearPagesClickListener(HandleLayoutRunnable owner) {
        this.owner = owner;
    }

    /**
     * Removes the current text item from the current frame only, then unselects that frame and
     * refreshes the frame strip.
     */
    @Override
    public void onClick(View v) {
        owner.owner.removeItemFromFrame(owner.owner.currentFrameIndex, owner.owner.currentItem);
        owner.owner.resetItemViews();
        owner.owner.frameAdapter.unselect(owner.owner.currentFrameIndex);
        owner.owner.frameAdapter.notifyDataSetChanged();
    }
}
