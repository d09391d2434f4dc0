package com.fenvidor.media.gifmaker.gifedit;

import android.view.MotionEvent;
import android.view.View;

import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;

/**
 * Dragging a handle moves, scales and rotates the decoration view. On release the results are
 * saved into the editor settings.
 */
class TouchTransformListener implements View.OnTouchListener {
    float startX;
    float startY;
    float offsetX;
    float offsetY;
    final HandleLayoutRunnable handleLayout;

    TouchTransformListener(HandleLayoutRunnable handleLayoutRunnable) {
        this.handleLayout = handleLayoutRunnable;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Raw screen coordinates keep the drag independent of the touched view's own translation.
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        switch (motionEvent.getActionMasked()) {
            // ACTION_DOWN stores the decoration's position and the finger's offset from the
            // handle's translation.
            case 0:
                this.startX = this.handleLayout.editor.decoView.getTranslationX();
                this.startY = this.handleLayout.editor.decoView.getTranslationY();
                this.offsetX = (float) ((int) (((float) rawX) - this.handleLayout.editor.frameView.getTranslationX()));
                this.offsetY = (float) ((int) (((float) rawY) - this.handleLayout.editor.frameView.getTranslationY()));
                break;
            // ACTION_UP and ACTION_CANCEL both commit the current transform. Without settings,
            // nothing is saved.
            case 1:
            case 3:
                if (this.handleLayout.editor.settings != null) {
                    if (this.handleLayout.editor.decoView instanceof AutofitTextView) {
                        this.handleLayout.editor.decoView.setFocusableInTouchMode(false);
                        // Text decorations stop taking focus here, and their fitted text size is
                        // stored.
                        this.handleLayout.editor.settings.textSize = ((AutofitTextView) this.handleLayout.editor.decoView).getTextSize();
                    }
                    this.handleLayout.editor.settings.translationX = this.handleLayout.editor.decoView.getTranslationX();
                    this.handleLayout.editor.settings.translationY = this.handleLayout.editor.decoView.getTranslationY();
                    this.handleLayout.editor.settings.scaleX = this.handleLayout.editor.decoView.getScaleX();
                    this.handleLayout.editor.settings.rotation = this.handleLayout.editor.decoView.getRotation();
                    break;
                }
                break;
            case 2:
                // Scale and rotation follow the handle's offset from the decoration's position
                float moveX = ((float) rawX) - this.offsetX;
                float moveY = ((float) rawY) - this.offsetY;
                float dx = moveX - this.startX;
                float dy = moveY - this.startY;
                this.handleLayout.editor.frameView.setTranslationX(moveX);
                this.handleLayout.editor.frameView.setTranslationY(moveY);
                // The opposite handle mirrors the dragged one through the decoration's position,
                // and the rotate handle sits at that offset turned 90 degrees. Example: start
                // (100,100) and handle at (150,100) put the opposite handle at (50,100) and the
                // rotate handle at (100,50).
                this.handleLayout.editor.oppositeHandle.setTranslationX(this.startX - dx);
                this.handleLayout.editor.oppositeHandle.setTranslationY(this.startY - dy);
                this.handleLayout.editor.rotateHandle.setTranslationX((moveY - this.startY) + this.startX);
                this.handleLayout.editor.rotateHandle.setTranslationY(this.startY - (moveX - this.startX));
                // Scale is the handle distance over baseDistance: 100 over 50 gives 2. A zero
                // baseDistance makes it infinite or NaN.
                float scale = ((float) Math.sqrt((double) ((dx * dx) + (dy * dy)))) / this.handleLayout.baseDistance;
                float angle = (float) Math.toDegrees(Math.atan2((double) dy, (double) dx));
                this.handleLayout.editor.decoView.setScaleX(scale);
                this.handleLayout.editor.decoView.setScaleY(scale);
                // Rotation is snapped to 10 degree steps toward zero, so 37 becomes 30 and -37
                // becomes -30.
                int rotation = (int) (angle - this.handleLayout.baseAngle);
                this.handleLayout.editor.decoView.setRotation((float) ((rotation / 10) * 10));
                break;
            default:
                break;
        }
        // Every event is consumed, so views underneath never receive it.
        return true;
    }
}
