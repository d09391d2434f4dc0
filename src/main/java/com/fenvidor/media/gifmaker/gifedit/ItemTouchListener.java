/*
 * Drags the view it is attached to by setting its translation to the value at touch-down plus the
 * raw finger offset, once that offset passes the system touch slop. On release after a drag, it
 * copies the translation into the owner's currentItem and posts the owner's layoutRunnable. A
 * release without a drag becomes performClick. The owner is reached through handleLayout.owner.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dragging the item view moves it; on release the translation is stored in the current item and
 * the handles are laid out again. A touch that does not move is a click.
 */
class ItemTouchListener implements View.OnTouchListener {
    float startX;
    float startY;
    float downX;
    float downY;
    boolean moved;
    final HandleLayoutRunnable handleLayout;

    ItemTouchListener(HandleLayoutRunnable handleLayoutRunnable) {
        this.handleLayout = handleLayoutRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates are used because the view itself moves; offsets measured in its
        // own coordinates would shift with each translation.
        float dx = motionEvent.getRawX() - this.downX;
        float dy = motionEvent.getRawY() - this.downY;
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.startX = view.getTranslationX();
                this.startY = view.getTranslationY();
                this.downX = motionEvent.getRawX();
                this.downY = motionEvent.getRawY();
                this.moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                // Once moved is set, later small offsets still drag. With a slop of 8 px, a 5 px
                // offset does nothing, and a 12 px one moves the view the full 12 px, not 4.
                if (this.moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    this.moved = true;
                    view.setTranslationX(this.startX + dx);
                    view.setTranslationY(this.startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.moved) {
                    if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                        view.performClick();
                    }
                } else if (this.handleLayout.owner.currentItem != null) {
                    this.handleLayout.owner.currentItem.translationX = view.getTranslationX();
                    this.handleLayout.owner.currentItem.translationY = view.getTranslationY();
                    view.post(this.handleLayout.owner.layoutRunnable);
                }
                break;
            default:
                break;
        }
        // Returning true for DOWN is what makes the view receive the rest of the gesture.
        return true;
    }
}
