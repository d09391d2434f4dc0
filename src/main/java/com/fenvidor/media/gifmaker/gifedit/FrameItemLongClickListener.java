/*
 * Makes a long press act like a tap: the frame becomes current, is previewed and shows its text
 * items. In addition, when a text item is being edited and the frame is not selected, the press
 * copies that item through addItemToRange and makes the copy the item being edited.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;

class FrameItemLongClickListener implements AdapterView.OnItemLongClickListener{

    final DecorateFragment owner;
    private final GifEditActivity activity;

    FrameItemLongClickListener(DecorateFragment owner, GifEditActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        owner.currentFrameIndex = position;
        owner.frameAdapter.setCurrentPosition(position);
        owner.frameAdapter.notifyDataSetChanged();
        activity.getPreviewer().showFrame(position, false);
        GifFrame frame = owner.frames.get(position);
        owner.showTextItems(position, frame.textItemIds);
        if (owner.currentItem == null || owner.frameAdapter.isSelected(position)){
            owner.hideActionBar();
        }else{
            // Copy the current text item onto the long-pressed frame
            int nextPos = (owner.currentFrameIndex < owner.lastPos ? owner.lastPos - 1 : (owner.currentFrameIndex == owner.lastPos ? owner.lastPos : owner.lastPos + 1));
            owner.currentItem = owner.addItemToRange(nextPos, owner.currentFrameIndex, owner.currentItem);
            // A new view is built for the returned item, so later edits apply to the copy rather
            // than the old item.
            owner.currentItemView = owner.createItemView(owner.currentItem);
            owner.refreshCurrentItem(false);
            owner.hideActionBar();
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

}
