package com.fenvidor.media.gifmaker.view.autofix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks to fit its width, drawn with an optional stroke around the
 * letters and an optional outline around the view.
 */
public class AutofitTextView extends TextView {
    private int strokeColor;
    private int strokeWidth;
    private boolean outLine;
    private boolean drawing;

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setOutLine(boolean outLine) {
        this.outLine = outLine;
        invalidate();
    }

    /**
     * Shrinks the text size until the widest line fits the width the parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && maxWidth > 0 && getText().length() > 0) {
            float size = getTextSize();
            Paint paint = new Paint(getPaint());
            for (String line : getText().toString().split("\n")) {
                paint.setTextSize(size);
                float width = paint.measureText(line);
                if (width > maxWidth) {
                    size = size * maxWidth / width;
                }
            }
            if (size < getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, 1f));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With a stroke, the text is drawn twice: first as strokes in the stroke color, then filled in
     * the text color. Color changes made while drawing do not invalidate again.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            int textColor = getCurrentTextColor();
            drawing = true;
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawing = false;
        }
        super.onDraw(canvas);
        if (outLine) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setColor(getCurrentTextColor());
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, border);
        }
    }

    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }
}
