/*
 * Drives an edit handle through a touch gesture. On down it records where the item view and the
 * director view sit. On each move it puts the director view under the finger, places the removal
 * and edit views around the item, and sets the item view's scale and rotation from the director's
 * offset. On up or cancel it copies those view values into the current item. The four float fields
 * carry state from the down event to the moves that follow it, and all views are reached through
 * the handle layout's owner.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

/**
 * Dragging a handle moves, scales and rotates the decoration view. On release the results are
 * saved into the current item.
 */
class TouchTransformListener implements View.OnTouchListener {
    /**
     * Item view translation at touch down; dx and dy are measured from this point.
     */
    float startX;
    float startY;
    /**
     * Distance from the finger to the director view's translation at touch down. It keeps the grab
     * point fixed while dragging.
     */
    float offsetX;
    float offsetY;
    final HandleLayoutRunnable handleLayout;

    TouchTransformListener(HandleLayoutRunnable handleLayoutRunnable) {
        this.handleLayout = handleLayoutRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = this.handleLayout.owner.currentItemView.getTranslationX();
                this.startY = this.handleLayout.owner.currentItemView.getTranslationY();
                this.offsetX = (int) (rawX - this.handleLayout.owner.directorView.getTranslationX());
                this.offsetY = (int) (rawY - this.handleLayout.owner.directorView.getTranslationY());
                break;
            // ACTION_UP and ACTION_CANCEL both commit the current transform. Without a current item,
            // nothing is saved.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.handleLayout.owner.currentItem != null) {
                    // For a text view the scaled text size is stored too, and touch focus is
                    // turned off.
                    if (this.handleLayout.owner.currentItemView instanceof AutofitTextView) {
                        this.handleLayout.owner.currentItemView.setFocusableInTouchMode(false);
                        this.handleLayout.owner.currentItem.textSize = ((AutofitTextView) this.handleLayout.owner.currentItemView).getTextSize();
                    }
                    this.handleLayout.owner.currentItem.translationX = this.handleLayout.owner.currentItemView.getTranslationX();
                    this.handleLayout.owner.currentItem.translationY = this.handleLayout.owner.currentItemView.getTranslationY();
                    // Only scaleX is saved, because moves always set scaleX and scaleY to the same
                    // value.
                    this.handleLayout.owner.currentItem.scale = this.handleLayout.owner.currentItemView.getScaleX();
                    this.handleLayout.owner.currentItem.rotation = this.handleLayout.owner.currentItemView.getRotation();
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scale and rotation follow the handle's offset from the decoration's position
                float moveX = rawX - this.offsetX;
                float moveY = rawY - this.offsetY;
                float dx = moveX - this.startX;
                float dy = moveY - this.startY;
                this.handleLayout.owner.directorView.setTranslationX(moveX);
                this.handleLayout.owner.directorView.setTranslationY(moveY);
                // The removal view mirrors the director through the item's position: at offset
                // (dx, dy) it sits at (-dx, -dy).
                this.handleLayout.owner.removalView.setTranslationX(this.startX - dx);
                this.handleLayout.owner.removalView.setTranslationY(this.startY - dy);
                // The edit view sits at offset (dy, -dx), the director's offset turned a quarter
                // turn, so it stays square to the diagonal.
                this.handleLayout.owner.editView.setTranslationX((moveY - this.startY) + this.startX);
                this.handleLayout.owner.editView.setTranslationY(this.startY - (moveX - this.startX));
                // Scale is the handle distance over diagonalLength: 100 over 50 gives 2. A zero
                // diagonalLength makes it infinite or NaN.
                float scale = (float) Math.sqrt((dx * dx) + (dy * dy)) / this.handleLayout.diagonalLength;
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                this.handleLayout.owner.currentItemView.setScaleX(scale);
                this.handleLayout.owner.currentItemView.setScaleY(scale);
                // The angle is relative to diagonalAngle and snapped to multiples of 10 by integer
                // truncation toward zero: 47 becomes 40, and -47 becomes -40.
                int rotation = (int) (angle - this.handleLayout.diagonalAngle);
                this.handleLayout.owner.currentItemView.setRotation((rotation / 10) * 10);
                break;
            default:
                break;
        }
        // Every event is consumed, so the view below never receives these touches.
        return true;
    }
}
