package com.fenvidor.media.gifmaker.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Widget that lets users select a minimum, a current and a maximum value on a given numerical range.
 * @param <T> The Number type of the range to be created
 * @see OnRangeSeekBarChangeListener
 */
public class RangeSeekBar<T extends Number> extends ImageView {
    
    private final Paint paint = new Paint();
    private final Bitmap normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_normal);
    private final Bitmap pressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seek_pressed);
    private final float thumbWidth = normalBitmap.getWidth();
    private final float halfThumbWidth = 0.5f * thumbWidth;
    private final float halfThumbHeight = 0.5f * normalBitmap.getHeight();
    private final float offset = 0f;
    private final float touchSlop = 0.3f * halfThumbHeight;
    private T absoluteMin;
    private T absoluteMax;
    private double normalizedMin = 0d;
    private double normalizedCurr = 0d;
    private double normalizedMax = 1d;
    private Thumb pressedThumb = null;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;
    private boolean dragging = false;

    private double minDouble = 0d;
    private double maxDouble = 0d;
    private NumberType valueType = null;

  /**
   * Returns -1 for the MIN thumb, +1 for MAX, and 0 for CURR or when no thumb is pressed.
   */
  public int getPressedThumb() {
    return Thumb.MIN.equals(pressedThumb) ? -1 : Thumb.MAX.equals(pressedThumb) ? +1 : 0;
  }

  /**
   * The type of min decides the NumberType used to convert every selected value back to T. Call
   * this before reading selected values on a view inflated from XML, since its range is 0..0 until
   * then.
   */
  public void setValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        minDouble = min.doubleValue();
        maxDouble = max.doubleValue();
        valueType = NumberType.fromNumber(min);
    }

    /**
     * Should the widget notify the listener callback while the user is still dragging a thumb?
     * @param flag
     */
    public void setNotifyWhileDragging(boolean flag) {
        this.notifyWhileDragging = flag;
    }

    /**
     * Returns the absolute minimum value of the range that has been set.
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * Returns the absolute maximum value of the range that has been set.
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }
    
    /**
     * Constructor used when inflating from XML
     * @param context
     * @param attrs
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        valueType = NumberType.INTEGER;
    }

    /**
     * Constructor used when instantiating RangeSeekBars programmatically
     * @param absoluteMin The minimum value that the user will be able to select
     * @param absoluteMax The maximum value that the user will be able to select
     * @param context
     */
    public RangeSeekBar(T absoluteMin, T absoluteMax,
                        Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        minDouble = absoluteMin.doubleValue();
        maxDouble = absoluteMax.doubleValue();

        valueType = NumberType.fromNumber(absoluteMin);
    }

    /**
     * Sets the currently-selected minimum value. The value will be adjusted if necessary to comply with
     * the absolute range and will not place the minimum value above the maximum value.
     * @param value The new minimum selected value.
     */
    public void setSelectedMinValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (maxDouble - minDouble)) {
            // With an empty range every value maps to the left edge.
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

  public void setSelectedCurrValue(T value) {
    // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
    if (0 == (maxDouble - minDouble)) {
      setNormalizedCurrValue(0d);
    } else {
      setNormalizedCurrValue(valueToNormalized(value));
    }
  }
    /**
     * Returns the currently-selected maximum in this RangeSeekBar.
     * @return The currently-selected maximum value.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /**
     * Sets the currently-selected maximum value. The value will be adjusted if necessary to comply with
     * the {@link T} types' minimum and maximum values and will not place the maximum value below the
     * minimum value. The view will reflect this value.
     * @param value The new maximum selected value.
     */
    public void setSelectedMaxValue(T value) {
        // in case absoluteMinValue == absoluteMaxValue, avoid division by zero when normalizing.
        if (0 == (maxDouble - minDouble)) {
            // With an empty range the max thumb stays at the right edge, so the whole bar counts
            // as selected.
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

  public T getSelectedCurrValue() {
    return normalizedToValue(normalizedCurr);
  }
    /**
     * Registers listener for value changes.
     * @param listener The listener to register.
     */
    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }
    
    /**
     * Handles thumb selection and movement. Notifies listener callback on certain events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                pressedThumb = thumbAt(event.getX());
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              // Normalized -1 maps below absoluteMin and marks thumbs that did not change. For
              // example, with a range of 0..100 it converts from -100.
              Number min = normalizedToValue(-1);
              Number mid = normalizedToValue(-1);
              Number max = normalizedToValue(-1);
                if (Thumb.CURR.equals(pressedThumb)) {
                  mid = getSelectedCurrValue();
                } else if (Thumb.MIN.equals(pressedThumb)) {
                  min = getSelectedMinValue();
                } else if (Thumb.MAX.equals(pressedThumb)) {
                  max = getSelectedMaxValue();
                }
                invalidate();
              // The listener gets a real value only for the thumb that was released; the other two
              // carry the marker value.
              if (listener != null) {
                ((OnRangeSeekBarChangeListener) listener).onValuesChanged(min, mid, max);
              }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that did not start near a thumb moves nothing.
                if (pressedThumb != null) {
                  Number draggedMin = normalizedToValue(-1);
                  Number draggedCurr = normalizedToValue(-1);
                  Number draggedMax = normalizedToValue(-1);
                  if (Thumb.CURR.equals(pressedThumb)) {
                    setNormalizedCurrValue(pixelToNormalized(event.getX()));
                    draggedCurr = getSelectedCurrValue();
                  } else if (Thumb.MIN.equals(pressedThumb)) {
                     setNormalizedMinValue(pixelToNormalized(event.getX()));
                     draggedMin = getSelectedMinValue();
                  } else if (Thumb.MAX.equals(pressedThumb)) {
                     setNormalizedMaxValue(pixelToNormalized(event.getX()));
                     draggedMax = getSelectedMaxValue();
                  }
                    // Values are reported during a drag only when notifyWhileDragging is set;
                    // otherwise they are reported only on release.
                    if (notifyWhileDragging && listener != null) {
                      ((OnRangeSeekBarChangeListener) listener).onValuesChanged(draggedMin, draggedCurr, draggedMax);
                    }
                }
                break;
        }
        // Every event is consumed so the MOVE and UP events of the same gesture keep arriving.
        return true;
    }
    
    /**
     * Ensures correct size of the widget.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
     // Falls back to 200 px wide when the parent gives no constraint. The height is the thumb
     // bitmap's height, capped by the spec.
     int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = normalBitmap.getHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw darker rects to indicate selected range

        RectF rect = new RectF(offset, 0, normalizedToPixel(normalizedMin), getHeight());
        // Shades the area outside the selection: from the left edge to min, and from max to the
        // right edge.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(200,0,0,0));
        canvas.drawRect(rect, paint);

        rect.left = normalizedToPixel(normalizedMax);
        rect.right = getWidth() - offset;
        canvas.drawRect(rect, paint);

        // While the view is not pressed, only the current thumb is drawn, using the pressed
        // bitmap. Drawing also resets pressedThumb to CURR.
        if (!isPressed()) {

            pressedThumb = Thumb.CURR;

          drawThumb(normalizedToPixel(normalizedCurr), true, canvas);
        } else {
          drawThumb(normalizedToPixel(normalizedCurr), Thumb.CURR.equals(pressedThumb), canvas);
          drawThumb(normalizedToPixel(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas);
          drawThumb(normalizedToPixel(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas);
        }
    }

    /**
     * Overridden to save instance state when device orientation changes. This method is called automatically
     * if you assign an id to the RangeSeekBar widget using the {@link #setId(int)} method. Other members of this
     * class than the normalized min and max values don't need to be saved.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only min and max are kept, so the current position starts again at 0 after a restore
        // unless it is set again.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the Bundle built in onSaveInstanceState.
        final Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    
    /**
     * Draws the thumb image on canvas at the correct X coordinate.
     * @param screenCoord
     * @param pressed
     * @param canvas
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        canvas.drawBitmap(pressed ? pressedBitmap : normalBitmap,
                screenCoord - halfThumbWidth,
                0.5f * getHeight() - halfThumbHeight, null);
    }

    private Thumb thumbAt(float curPixel) {
      Thumb result = null;
      // The current thumb wins whenever it is within reach, even if min or max is just as close.
      if (isNearThumb(curPixel, normalizedCurr)) {
        result = Thumb.CURR;
      } else {
        boolean closeToMin = isNearThumb(curPixel, normalizedMin);
        boolean closeToMax = isNearThumb(curPixel, normalizedMax);

        // if both are true, the touch was close to the crossover bounds.
        // If so, use the location of the touch to pick the thumb.
        if (closeToMin && closeToMax) {
          float pcSlider = curPixel / getWidth();
          result = (pcSlider > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (closeToMin) {
          result = Thumb.MIN;
        } else if (closeToMax) {
          result = Thumb.MAX;
        }
      }
      return result;
    }

    /**
     * Decides if given x-coordinate in screen space needs to be interpreted as "within" the normalized thumb x-coordinate.
     * 
     * @param touchX The x-coordinate in screen space to check.
     * @param normalizedThumbValue The normalized x-coordinate of the thumb to check.
     * @return true if x-coordinate is in thumb range, false otherwise.
     */
    private boolean isNearThumb(float touchX, double normalizedThumbValue) {
      float pixThumbPos = normalizedToPixel(normalizedThumbValue);
      float pixTouchDist = Math.abs(touchX - pixThumbPos);

        // The tolerance is two whole thumb widths on each side. A 40 px thumb accepts touches up
        // to 80 px away.
        return (pixTouchDist <= 2f * thumbWidth);
    }
    
    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1.
     * The View will get invalidated when calling this method.
     * @param value The new normalized min value to set.
     */
    private void setNormalizedMinValue(double value) {
        // Min is clamped to 0..normalizedMax, so it can never pass the max thumb.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    private void setNormalizedCurrValue(double value) {
      // Current is clamped only to 0..1, not to the min..max selection, so it can sit outside the
      // shaded range.
      normalizedCurr = Math.max(0d, Math.min(1d, value));
      invalidate();
    }
    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1.
     * The View will get invalidated when calling this method.
     * @param value The new normalized max value to set.
     */
    private void setNormalizedMaxValue(double value) {
        // Max is clamped to normalizedMin..1, so it can never pass the min thumb.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    /**
     * Converts a normalized value to a Number object in the value space between absolute minimum and maximum.
     * @param normalized
     * @return
     */
    private T normalizedToValue(double normalized) {
        // Linear mapping. For example, with a range of 0..5000, 0.5 gives 2500 before conversion
        // to T.
        return (T) valueType.toNumber(minDouble + normalized * (maxDouble - minDouble));
    }

    /**
     * Converts the given Number value to a normalized double.
     * @param value The Number value to normalize.
     * @return The normalized double.
     */
    private double valueToNormalized(T value) {
        if (0 == maxDouble - minDouble) {
            // prevent division by zero, simply return 0.
            return 0d;
        }
        // Values outside the absolute range give results below 0 or above 1. The setters clamp
        // them.
        return (value.doubleValue() - minDouble) / (maxDouble - minDouble);
    }
    
    /**
     * Converts a normalized value into screen space.
     * @param normalizedCoord The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float normalizedToPixel(double normalizedCoord) {
        // Offset is 0, so 0..1 maps straight onto 0..width.
        return (float) ( offset + normalizedCoord * (getWidth() - 2f * offset));
    }
    
    /**
     * Converts screen space x-coordinates into normalized values.
     * @param screenCoord The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double pixelToNormalized(float screenCoord) {
        float width = getWidth();
      // Guards against division by zero before layout, when the width is still 0.
      if (width <= 2f * offset) {
        return 0d;
      } else {
        return Math.min(1d, Math.max(0d, (screenCoord - offset) / (width - 2f * offset)));
      }
    }

  public T getSelectedMinValue() {
    return normalizedToValue(normalizedMin);
  }

  /**
   * The three thumbs: the range start, the range end and the current position.
   */
  public enum Thumb {
    MIN, MAX, CURR
  }

  /**
   * The Number class of T, so values computed as doubles can be handed back as T.
   */
  public enum NumberType {
    LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE;

    public static NumberType fromNumber(Number value) {
      if (value instanceof Long) {
        return LONG;
      } else if (value instanceof Double) {
        return DOUBLE;
      } else if (value instanceof Integer) {
        return INTEGER;
      } else if (value instanceof Float) {
        return FLOAT;
      } else if (value instanceof Short) {
        return SHORT;
      } else if (value instanceof Byte) {
        return BYTE;
      }
      throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
    }

    public Number toNumber(double value) {
      switch (this) {
        case LONG:
          return (long) value;
        case DOUBLE:
          return value;
        case INTEGER:
          return (int) value;
        case FLOAT:
          return (float) value;
        case SHORT:
          return (short) value;
        default:
          return (byte) value;
      }
    }
  }

  /**
   * Told of thumb changes. Thumbs that did not move carry the value of normalized -1.
   */
  public interface OnRangeSeekBarChangeListener<T> {
    void onValuesChanged(T min, T curr, T max);
  }
}
