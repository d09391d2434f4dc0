/*
 * Moves the view by the raw finger offset from touch-down, with no slop and no click. The position
 * is not stored here; PhotoDecoActivity reads the translation when saving.
 */
package com.fenvidor.media.gifmaker.gifedit.deco;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the icon moves it over the photo.
 */
class IconTouchListener implements View.OnTouchListener {
    float startX;
    float startY;
    float downX;
    float downY;
    final PhotoDecoActivity owner;

    IconTouchListener(PhotoDecoActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = view.getTranslationX();
            startY = view.getTranslationY();
            downX = motionEvent.getRawX();
            downY = motionEvent.getRawY();
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Raw coordinates keep the offset steady while the view moves under the finger.
            view.setTranslationX(startX + motionEvent.getRawX() - downX);
            view.setTranslationY(startY + motionEvent.getRawY() - downY);
        }
        return true;
    }
}
