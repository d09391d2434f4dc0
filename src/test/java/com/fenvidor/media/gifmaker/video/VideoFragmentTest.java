package com.fenvidor.media.gifmaker.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a range picked on the bar goes to the editor as a video GifInfo; the player restarts on
 * return.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

  private static void drag(RangeSeekBar<?> bar, float from, float to) {
    long t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
  }

  @Test
  public void trimmedRangeOpensEditorAndPlayerRestarts() throws Exception {
    File video = VideoPlayerActivityTest.makeVideo();
    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.fromFile(video))).setup().get();
    ForcedVideoView view = VideoPlayerActivityTest.videoView(player);
    MediaPlayer mediaPlayer = new MediaPlayer();
    shadowOf(view).getOnPreparedListener().onPrepared(mediaPlayer);
    assertTrue(player.isPrepared());

    RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) player.findViewById(R.id.range_bar);
    assertEquals(1000, (int) bar.getAbsoluteMaxValue());
    int width = bar.getWidth();
    bar.setSelectedCurrValue(500);
    drag(bar, 0, width * 0.2f);
    drag(bar, width, width * 0.8f);
    player.findViewById(R.id.button_make).performClick();

    ShadowActivity.IntentForResult editor = shadowOf(player).getNextStartedActivityForResult();
    assertEquals(GifEditActivity.class.getName(), editor.intent.getComponent().getClassName());
    assertEquals(22, editor.requestCode);
    GifInfo info = new GifInfo();
    info.restoreFromBundle(editor.intent.getBundleExtra("extra"));
    assertEquals(1, info.mediaType);
    assertEquals(200, info.startTime, 5);
    assertEquals(800, info.endTime, 5);
    assertEquals(10, info.extractFps);
    assertEquals(video.getPath(), info.sourcePath);

    MediaPlayer.OnPreparedListener first = shadowOf(view).getOnPreparedListener();
    shadowOf(player).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
    shadowOf(Looper.getMainLooper()).idle();
    assertNotSame(first, shadowOf(view).getOnPreparedListener());
    assertEquals(video.getPath(), shadowOf(view).getVideoPath());
  }
}
