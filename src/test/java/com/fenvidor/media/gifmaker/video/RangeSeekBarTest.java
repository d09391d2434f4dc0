/*
 * Tests RangeSeekBar under Robolectric over 0 to 1000 laid out 500 px wide, so each pixel is worth
 * about 2 units. setUp records every listener call as a [min, curr, max] list, and touch sends
 * events at y 24, the middle of the 48 px height. The tests check clamping in the setters, which
 * thumb a touch picks, what the listener reports, and that a BigDecimal range is refused.
 */
package com.fenvidor.media.gifmaker.video;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The range rules of RangeSeekBar.
 */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
  private RangeSeekBar<Integer> bar;
  private final List<List<Integer>> changes = new ArrayList<List<Integer>>();

  @Before
  public void setUp() {
    bar = new RangeSeekBar<Integer>(0, 1000, RuntimeEnvironment.getApplication());
    bar.layout(0, 0, 500, 48);
    bar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
      @Override
      public void onValuesChanged(Integer min, Integer curr, Integer max) {
        changes.add(Arrays.asList(min, curr, max));
      }
    });
  }

  private void touch(int action, float x) {
    long t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, action, x, 24, 0));
  }

  @Test
  public void thumbsStayInRangeAndNeverCross() {
    bar.setSelectedMaxValue(1500);
    assertEquals(1000, (int) bar.getSelectedMaxValue());
    bar.setSelectedMinValue(600);
    // A max below the min is held at the min, and a min above the max is held at the max.
    bar.setSelectedMaxValue(400);
    assertEquals(600, (int) bar.getSelectedMaxValue());
    bar.setSelectedMinValue(900);
    assertEquals(600, (int) bar.getSelectedMinValue());
    // This setter doesn't hold the current value between min and max: 100 is kept although min is
    // 600.
    bar.setSelectedCurrValue(100);
    assertEquals(100, (int) bar.getSelectedCurrValue());
  }

  @Test
  public void releasedThumbIsReportedOthersCarryMarker() {
    bar.setSelectedCurrValue(500);
    touch(MotionEvent.ACTION_DOWN, 10);
    assertEquals(-1, bar.getPressedThumb());
    touch(MotionEvent.ACTION_MOVE, 100);
    touch(MotionEvent.ACTION_UP, 100);
    // x 100 of 500 px maps to 200 of 1000; the two values that did not change are reported as
    // -1000.
    assertEquals(Arrays.asList(200, -1000, -1000), changes.get(0));

    // the current thumb wins when it is within reach of the touch
    touch(MotionEvent.ACTION_DOWN, 260);
    // The current value 500 sits near x 250, within reach of the touch at 260, so thumb 0 is
    // pressed. With notifying while dragging on, the move to 300 reports 600 at once.
    assertEquals(0, bar.getPressedThumb());
    bar.setNotifyWhileDragging(true);
    touch(MotionEvent.ACTION_MOVE, 300);
    assertEquals(Arrays.asList(-1000, 600, -1000), changes.get(1));
  }

  @Test(expected = IllegalArgumentException.class)
  public void rejectsUnsupportedNumberTypes() {
    new RangeSeekBar<BigDecimal>(BigDecimal.ZERO, BigDecimal.TEN, RuntimeEnvironment.getApplication());
  }
}
