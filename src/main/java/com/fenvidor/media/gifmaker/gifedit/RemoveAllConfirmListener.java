/*
 * Runs once removal is confirmed. It removes the current text item, resets the item views and the
 * frame selection, then drops the item and sets lastPos to -1.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.DialogInterface;

class RemoveAllConfirmListener implements DialogInterface.OnClickListener{

    final RemoveAllLongClickListener owner;

    RemoveAllConfirmListener(RemoveAllLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // owner.owner.owner reaches the fragment through the long-click listener and its layout
        // runnable.
        owner.owner.owner.removeTextItem(owner.owner.owner.currentItem);
        owner.owner.owner.resetItemViews();
        owner.owner.owner.frameAdapter.clearSelection();
        owner.owner.owner.frameAdapter.setMarkedPosition(-1);
        owner.owner.owner.frameAdapter.notifyDataSetChanged();
        // The item is cleared only now, because the calls above still use it.
        owner.owner.owner.currentItem =  null;
        owner.owner.owner.lastPos = -1;
    }
}
