package com.fenvidor.media.gifmaker.gifedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one frame fitted into the view with its crop overlays on top. The base matrix fits the
 * bitmap, the supplementary matrix holds the extra pan. While the listener enables
 * cropping, drags move or resize the overlay and report back through onCropRectChanged.
 */
public class CropImageView extends ImageView {

    public final List<CropOverlay> overlays = new ArrayList<CropOverlay>();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private CropActionListener listener;
    private CropOverlay motionOverlay;
    private int motionEdge;
    private float lastX, lastY;
    private boolean dragged;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropActionListener(CropActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * Shows bm fitted to the view, resetting the pan and zoom when resetSupp is set. The overlay
     * is built when there is none, and rebuilt over the new bitmap when the listener reports a
     * changed crop.
     */
    public void setImageBitmapResetBase(Bitmap bm, boolean resetSupp) {
        setImageBitmap(bm);
        if (resetSupp) {
            suppMatrix.reset();
        }
        fitBase();
        if (bm != null && listener != null && (overlays.isEmpty() || listener.isCropChanged())) {
            CropOverlay overlay = new CropOverlay(this, bm.getWidth(), bm.getHeight(),
                    overlays.isEmpty() ? null : overlays.get(0));
            overlays.clear();
            overlays.add(overlay);
            listener.setCropOverlay(overlay);
            listener.setCropChanged(false);
        }
    }

    private void fitBase() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(getImageViewMatrix());
    }

    Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * The zoom of the supplementary matrix on top of the fitted size.
     */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Pans so the bitmap is centred along the given axes where it is smaller than the view, and
     * otherwise leaves no empty border on that axis.
     */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0, deltaY = 0;
        if (vertical) {
            if (rect.height() < getHeight()) {
                deltaY = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < getHeight()) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        if (horizontal) {
            if (rect.width() < getWidth()) {
                deltaX = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < getWidth()) {
                deltaX = getWidth() - rect.right;
            }
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitBase();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropOverlay overlay : overlays) {
            overlay.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || !listener.isCropEnabled() || overlays.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            CropOverlay overlay = overlays.get(0);
            motionEdge = overlay.getHit(event.getX(), event.getY());
            motionOverlay = motionEdge == CropOverlay.GROW_NONE ? null : overlay;
            dragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (motionOverlay != null) {
                motionOverlay.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                dragged = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (motionOverlay != null && dragged) {
                listener.onCropRectChanged();
            }
            motionOverlay = null;
            break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
