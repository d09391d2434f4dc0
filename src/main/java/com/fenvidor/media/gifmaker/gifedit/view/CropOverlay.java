package com.fenvidor.media.gifmaker.gifedit.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop shape drawn over a CropImageView: a rectangle, turned by rotation degrees about its
 * centre, or the circle inside it when round. cropRect is in the frame bitmap's pixels and is
 * kept unturned; the screen darkens everything outside the shape.
 */
public class CropOverlay {

    static final int GROW_NONE = 0, GROW_LEFT = 1, GROW_RIGHT = 2, GROW_TOP = 4, GROW_BOTTOM = 8, MOVE = 16;
    private static final float HIT_TOLERANCE = 24F, MIN_SIZE = 16F;

    private final CropImageView view;
    private final RectF imageRect;
    final RectF cropRect;
    private final Matrix cropMatrix = new Matrix();
    int rotation;
    boolean round, maintainAspect, hidden;
    private float aspect = 1F;
    private final Paint outsidePaint = new Paint(), outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * A new overlay over an image of the given size takes the shape of from, or else a centred
     * rectangle of half the image.
     */
    CropOverlay(CropImageView view, int imageWidth, int imageHeight, CropOverlay from) {
        this.view = view;
        imageRect = new RectF(0, 0, imageWidth, imageHeight);
        if (from != null) {
            cropRect = new RectF(from.cropRect);
            rotation = from.rotation;
            round = from.round;
            maintainAspect = from.maintainAspect;
            aspect = from.aspect;
        } else {
            cropRect = new RectF(imageWidth / 4F, imageHeight / 4F, imageWidth * 3 / 4F, imageHeight * 3 / 4F);
        }
        outsidePaint.setColor(0x99000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setColor(0xff33b5e5);
        moveInside();
    }

    public Rect getCropRect() {
        return new Rect(Math.round(cropRect.left), Math.round(cropRect.top), Math.round(cropRect.right),
                Math.round(cropRect.bottom));
    }

    /**
     * Maps the frame into the overlay's pixels before the cut; the overlay works in frame pixels,
     * so this is the identity.
     */
    public Matrix getCropMatrix() {
        return cropMatrix;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void refresh() {
        view.invalidate();
    }

    public void setRound(boolean round) {
        this.round = round;
    }

    /**
     * Resizes the shape to w x h (square: the smaller side for both, at most the image) around its
     * centre and turns it by rotation degrees. Dragging then keeps the ratio when square or
     * fixedAspect is set.
     */
    public void setCropSize(int w, int h, int rotation, boolean square, boolean fixedAspect) {
        float width = Math.min(w, imageRect.width());
        float height = Math.min(h, imageRect.height());
        if (square) {
            width = height = Math.min(width, height);
        }
        if (width < MIN_SIZE || height < MIN_SIZE) {
            return;
        }
        float cx = cropRect.centerX(), cy = cropRect.centerY();
        cropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        this.rotation = rotation;
        maintainAspect = square || fixedAspect;
        aspect = width / height;
        moveInside();
        refresh();
    }

    private void moveInside() {
        float dx = Math.max(0, imageRect.left - cropRect.left) + Math.min(0, imageRect.right - cropRect.right);
        float dy = Math.max(0, imageRect.top - cropRect.top) + Math.min(0, imageRect.bottom - cropRect.bottom);
        cropRect.offset(dx, dy);
    }

    /**
     * The point (x, y) on screen turned into the shape's own unturned frame pixels.
     */
    private float[] toLocal(float x, float y) {
        Matrix inverse = new Matrix();
        view.getImageViewMatrix().invert(inverse);
        inverse.postRotate(-rotation, cropRect.centerX(), cropRect.centerY());
        float[] p = new float[] { x, y };
        inverse.mapPoints(p);
        return p;
    }

    /**
     * Which edges (or MOVE for the inside) a touch at (x, y) on screen grabs.
     */
    int getHit(float x, float y) {
        float[] p = toLocal(x, y);
        float tolerance = HIT_TOLERANCE / view.getImageViewMatrix().mapRadius(1F);
        RectF r = cropRect;
        boolean vertical = p[1] >= r.top - tolerance && p[1] < r.bottom + tolerance;
        boolean horizontal = p[0] >= r.left - tolerance && p[0] < r.right + tolerance;
        int edge = GROW_NONE;
        if (Math.abs(r.left - p[0]) < tolerance && vertical) {
            edge |= GROW_LEFT;
        }
        if (Math.abs(r.right - p[0]) < tolerance && vertical) {
            edge |= GROW_RIGHT;
        }
        if (Math.abs(r.top - p[1]) < tolerance && horizontal) {
            edge |= GROW_TOP;
        }
        if (Math.abs(r.bottom - p[1]) < tolerance && horizontal) {
            edge |= GROW_BOTTOM;
        }
        if (edge == GROW_NONE && r.contains(p[0], p[1])) {
            edge = MOVE;
        }
        return edge;
    }

    /**
     * Moves the shape, or grows it on both sides of the grabbed edge, by a drag of (dx, dy) screen
     * pixels.
     */
    void handleMotion(int edge, float dx, float dy) {
        float scale = view.getImageViewMatrix().mapRadius(1F);
        float[] d = new float[] { dx / scale, dy / scale };
        if (edge == MOVE) {
            cropRect.offset(d[0], d[1]);
        } else {
            Matrix turn = new Matrix();
            turn.setRotate(-rotation);
            turn.mapVectors(d);
            float gx = (edge & (GROW_LEFT | GROW_RIGHT)) == 0 ? 0 : ((edge & GROW_LEFT) != 0 ? -d[0] : d[0]);
            float gy = (edge & (GROW_TOP | GROW_BOTTOM)) == 0 ? 0 : ((edge & GROW_TOP) != 0 ? -d[1] : d[1]);
            growBy(gx, gy);
        }
        moveInside();
        refresh();
    }

    private void growBy(float dx, float dy) {
        if (maintainAspect) {
            if (dx != 0) {
                dy = dx / aspect;
            } else {
                dx = dy * aspect;
            }
        }
        RectF r = new RectF(cropRect);
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE || r.width() > imageRect.width()
                || r.height() > imageRect.height()) {
            return;
        }
        cropRect.set(r);
    }

    void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        Path shape = new Path();
        if (round) {
            shape.addOval(cropRect, Path.Direction.CW);
        } else {
            shape.addRect(cropRect, Path.Direction.CW);
        }
        Matrix turn = new Matrix();
        turn.setRotate(rotation, cropRect.centerX(), cropRect.centerY());
        shape.transform(turn);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        outside.addPath(shape);
        Matrix matrix = view.getImageViewMatrix();
        outside.transform(matrix);
        shape.transform(matrix);
        canvas.drawPath(outside, outsidePaint);
        canvas.drawPath(shape, outlinePaint);
    }
}
