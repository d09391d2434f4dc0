/*
 * Makes a tapped frame in the strip the current frame. The adapter highlights it, the previewer
 * shows it, and the frame's text items are shown over it.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;

class FrameItemClickListener implements AdapterView.OnItemClickListener{

    final DecorateFragment owner;
    private final GifEditActivity activity;

    FrameItemClickListener(DecorateFragment owner, GifEditActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.currentFrameIndex = position;
        owner.frameAdapter.setCurrentPosition(position);
        owner.frameAdapter.notifyDataSetChanged();
        activity.getPreviewer().showFrame(position, false);
        // position indexes the frames list directly, so the strip and the list must be in the same
        // order.
        GifFrame frame = owner.frames.get(position);
        owner.showTextItems(position, frame.textItemIds);
        // The action bar is hidden when no text item is being edited or when the tapped frame is
        // part of the selection.
        if (owner.currentItem == null || owner.frameAdapter.isSelected(position)){
            owner.hideActionBar();
        }else{
            owner.showActionBar();
        }
    }

}
