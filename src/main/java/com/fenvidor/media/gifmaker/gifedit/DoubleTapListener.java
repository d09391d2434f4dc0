/*
 * Makes a double tap toggle the frame strip's selection through the owner's frame adapter. With
 * nothing selected, it selects every frame; otherwise it clears the selection.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final DecorateFragment owner;

    DoubleTapListener(DecorateFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (! owner.frameAdapter.hasSelection()){
            owner.frameAdapter.selectAll();
            owner.frameAdapter.notifyDataSetChanged();
        }else{
            // Clearing also resets the marked position to -1 so no frame stays marked.
            owner.frameAdapter.clearSelection();
            owner.frameAdapter.setMarkedPosition(-1);
            owner.frameAdapter.notifyDataSetChanged();
        }

        // Returning false leaves the event unconsumed for the rest of the gesture handling.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

}
