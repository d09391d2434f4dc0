/*
 * Displays the drawable through one shared Matrix: fit() resets it so the whole picture is
 * centered in the view, then pinch scaling and one-finger moves compose zoom and pan onto it. Each
 * change is pushed with setImageMatrix. A new drawable or a size change refits, which drops any
 * zoom and pan.
 */
package com.fenvidor.media.gifmaker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user zoom it with two fingers and pan it with
 * one.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without the MATRIX scale type the image matrix would not control drawing.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fit();
        }
    }

    private void fit() {
        Drawable d = getDrawable();
        // The matrix can still be null here if the ImageView constructor calls setImageDrawable
        // before this class's fields are set; width is 0 before the first layout.
        if (d == null || matrix == null || getWidth() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only with one finger and outside a scale gesture, so a pinch does not also move the
        // picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Saved on every event, downs included, so each move translates by the distance since the
        // previous event.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
