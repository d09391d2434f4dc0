/*
 * Forces a VideoView to the size last given to setDimensions and ignores the parent's measure
 * specs. Until that call, both sides stay 0.
 */
package com.fenvidor.media.gifmaker.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ForcedVideoView extends VideoView {
  private int height = 0;
  private int width = 0;

  public ForcedVideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  public ForcedVideoView(Context context) {
    super(context);
  }

  public ForcedVideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Height comes before width, the reverse of the usual order, so callers must pass them in that
   * order.
   */
  public void setDimensions(int height, int width) {
    this.height = height;
    this.width = width;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(this.width, this.height);
  }
}
