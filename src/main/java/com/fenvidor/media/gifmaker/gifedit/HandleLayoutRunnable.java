/*
 * Lays out the selection handles for the decoration view being edited and marks, in the frame
 * strip, the frames that contain it. It reads and writes shared fields of DecorateFragment: it may
 * fill currentItem from the view's tag, sets lastPos to currentFrameIndex, and moves directorView,
 * removalView and editView to three corners of the item's rotated, scaled box. Each run also
 * attaches fresh touch and click listeners to the item view and the three handles. Nothing is done
 * when no item view is set or no text item is found.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;

class HandleLayoutRunnable implements Runnable {
    /**
     * Angle in degrees of the half-diagonal from the view's center, recomputed on each run that
     * finds an item.
     */
    float diagonalAngle;
    /**
     * Half the view's diagonal in pixels, before scaling.
     */
    float diagonalLength;
    final DecorateFragment owner;

    HandleLayoutRunnable(DecorateFragment decorateFragment) {
        this.owner = decorateFragment;
        this.diagonalLength = 1.0f;
        this.diagonalAngle = 0.0f;
    }

    public void run() {
        if (this.owner.currentItemView != null) {
            // The item view's tag must hold an Integer; a null tag throws here.
            int tag = ((Integer) this.owner.currentItemView.getTag()).intValue();
            // The lookup runs only when no item is cached and the tag is not negative. An already
            // cached currentItem is kept as it is.
            if (this.owner.currentItem == null && tag >= 0) {
                this.owner.currentItem = this.owner.findTextItem(tag);
            }
            if (this.owner.currentItem != null) {
                if (this.owner.currentItem.grouped) {
                    // Mark the frames that hold this item
                    this.owner.frameAdapter.clearSelection();
                    for (GifFrame frame : this.owner.frames) {
                        if (frame.textItemIds.contains(this.owner.currentItem.id)) {
                            this.owner.frameAdapter.selectFrame(frame);
                        }
                    }
                    // lastPos follows the frame on screen, and that position is marked in the
                    // strip.
                    this.owner.lastPos = this.owner.currentFrameIndex;
                    this.owner.frameAdapter.setMarkedPosition(this.owner.lastPos);
                    this.owner.frameAdapter.notifyDataSetChanged();
                } else {
                    // Mark the frames that hold any item of the same group
                    this.owner.frameAdapter.clearSelection();
                    for (GifFrame frame : this.owner.frames) {
                        for (Integer itemId : frame.textItemIds) {
                            // Each id of each frame is looked up again, so the cost grows with
                            // frames times items.
                            GifTextItem gifTextItem = this.owner.findTextItem(itemId.intValue());
                            if (gifTextItem != null && gifTextItem.groupId == this.owner.currentItem.groupId) {
                                this.owner.frameAdapter.selectFrame(frame);
                            }
                        }
                    }
                    this.owner.lastPos = this.owner.currentFrameIndex;
                    this.owner.frameAdapter.setMarkedPosition(this.owner.lastPos);
                    this.owner.frameAdapter.notifyDataSetChanged();
                }
                this.owner.currentItemView.setVisibility(View.VISIBLE);
                float translationX = this.owner.currentItemView.getTranslationX();
                float translationY = this.owner.currentItemView.getTranslationY();
                float rotation = this.owner.currentItemView.getRotation();
                float scaleX = this.owner.currentItemView.getScaleX();
                float cornerX = this.owner.currentItemView.getWidth() / 2.0f;
                float cornerY = this.owner.currentItemView.getHeight() / 2.0f;
                // Place the handles at the corners of the rotated and scaled view
                this.diagonalLength = (float) Math.sqrt((cornerX * cornerX) + (cornerY * cornerY));
                this.diagonalAngle = (float) Math.toDegrees(Math.atan2(cornerY, cornerX));
                cornerX = (float) (this.diagonalLength * scaleX * Math.cos((this.diagonalAngle + rotation) * Math.PI / 180.0));
                // scaleX is used for both axes, so the corners match the view only while scaleY
                // equals scaleX.
                double scaledLength = scaleX * this.diagonalLength;
                cornerY = (float) (Math.sin((rotation + this.diagonalAngle) * Math.PI / 180.0) * scaledLength);
                // The director handle sits at (+cornerX, +cornerY), removal at the opposite corner
                // (-cornerX, -cornerY), and edit at (+cornerX, -cornerY).
                this.owner.directorView.setTranslationX(translationX + cornerX);
                this.owner.directorView.setTranslationY(translationY + cornerY);
                this.owner.removalView.setTranslationX(translationX - cornerX);
                this.owner.removalView.setTranslationY(translationY - cornerY);
                this.owner.editView.setTranslationX(translationX + cornerX);
                this.owner.editView.setTranslationY(translationY - cornerY);
                this.owner.directorView.setVisibility(View.VISIBLE);
                this.owner.removalView.setVisibility(View.VISIBLE);
                this.owner.editView.setVisibility(View.VISIBLE);
                // Called in this order, editView ends on top of the others.
                this.owner.directorView.bringToFront();
                this.owner.removalView.bringToFront();
                this.owner.editView.bringToFront();
                // New listener objects replace the old ones on every run; each keeps a reference
                // to this runnable.
                this.owner.currentItemView.setOnTouchListener(new ItemTouchListener(this));
                this.owner.directorView.setOnTouchListener(new TouchTransformListener(this));
                this.owner.editView.setOnClickListener(new PerformClickListener(this));
                this.owner.removalView.setOnClickListener(new ClearPagesClickListener(this));
                this.owner.removalView.setOnLongClickListener(new RemoveAllLongClickListener(this));
            }
        }
    }
}
