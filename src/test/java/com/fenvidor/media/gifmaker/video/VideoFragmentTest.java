/*
 * Runs the path from video album to GIF editor under Robolectric with native graphics. A fake
 * media store holds one generated clip, and the album opened through the video button starts the
 * player. A drag on the range bar picks about 200 to 800 ms, and the make button starts the editor
 * for a result. The test then checks the GifInfo bundle the editor gets and that the editor's
 * first and last frames show the clip's two colour layouts. It also checks that a returned result
 * makes the player load the same file again with a new prepared listener.
 */
package com.fenvidor.media.gifmaker.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.widget.GridView;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.album.GifAlbumActivity;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifEditTest;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: a range picked on the bar goes to the editor as a video GifInfo; the player restarts on
 * return.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFragmentTest {

  /**
   * Sends a down, a move and an up with one timestamp and a fixed y of 10, so a drag that starts
   * on a thumb's x ends at the target x; the bar's own touch handling decides which thumb, if any,
   * the down lands on.
   */
  private static void drag(RangeSeekBar<?> bar, float from, float to) {
    long t = SystemClock.uptimeMillis();
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
    bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
  }

  @Test
  public void trimmedRangeOpensEditorAndPlayerRestarts() throws Exception {
    File video = VideoPlayerActivityTest.makeVideo();
    // Registers the clip with 1000 and the video/mp4 type, so the album opened next has one item
    // to list.
    FakeMediaStore.install().add(video.getPath(), 1000L, "video/mp4");
    GifAlbumActivity album = Robolectric.buildActivity(GifAlbumActivity.class,
        AppStart.press(R.id.button_video)).setup().get();
    // Lets the album's work on the main looper run for 500 ms, so the grid has a child at position
    // 0 before the click.
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    GridView grid = (GridView) album.findViewById(R.id.gridView1);
    grid.performItemClick(grid.getChildAt(0), 0, 0);
    // Robolectric does not launch the activity the album starts, so the test builds the player
    // itself from that started intent.
    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
        shadowOf(album).getNextStartedActivity()).setup().get();
    ForcedVideoView view = VideoPlayerActivityTest.videoView(player);
    MediaPlayer mediaPlayer = new MediaPlayer();
    // The test fires the prepared listener itself with a fresh MediaPlayer; the bar is only used
    // after the player reports prepared.
    shadowOf(view).getOnPreparedListener().onPrepared(mediaPlayer);
    assertTrue(player.isPrepared());

    RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) player.findViewById(R.id.range_bar);
    assertEquals(1000, (int) bar.getAbsoluteMaxValue());
    int width = bar.getWidth();
    // Sets the bar's current value to 500, midway, before the two drags.
    bar.setSelectedCurrValue(500);
    // On a bar of 1000, dragging from x 0 to 20% of the width moves the left end to about 200, and
    // dragging from the right edge to 80% moves the right end to about 800.
    drag(bar, 0, width * 0.2f);
    drag(bar, width, width * 0.8f);
    player.findViewById(R.id.button_make).performClick();

    ShadowActivity.IntentForResult editor = shadowOf(player).getNextStartedActivityForResult();
    assertEquals(GifEditActivity.class.getName(), editor.intent.getComponent().getClassName());
    // The editor is started for a result with code 22; receiveResult below delivers the result
    // under that same code.
    assertEquals(22, editor.requestCode);
    GifInfo info = new GifInfo();
    // Reads the range back from the bundle under "extra"; the asserts allow 5 either way around
    // the drag targets of 200 and 800.
    info.restoreFromBundle(editor.intent.getBundleExtra("extra"));
    assertEquals(1, info.mediaType);
    assertEquals(200, info.startTime, 5);
    assertEquals(800, info.endTime, 5);
    assertEquals(10, info.extractFps);
    assertEquals(video.getPath(), info.sourcePath);
    // the editor shows the range's frames, decoded from the file in their own colours
    GifEditActivity edit = GifEditTest.open(editor.intent);
    List<GifFrame> frames = edit.getWorkInfo().gifFrames;
    VideoPlayerActivityTest.assertQuarters(GifEditTest.preview(edit), VideoPlayerActivityTest.QUARTERS[0]);
    edit.showFrame(frames.size() - 1);
    VideoPlayerActivityTest.assertQuarters(GifEditTest.preview(edit), VideoPlayerActivityTest.QUARTERS[1]);

    // Keeps the listener from the first load, so a new one can be told apart after the player gets
    // its result.
    MediaPlayer.OnPreparedListener first = shadowOf(view).getOnPreparedListener();
    // Delivers RESULT_OK for the editor's intent; the idle then runs whatever the player posts to
    // the main looper in response.
    shadowOf(player).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
    shadowOf(Looper.getMainLooper()).idle();
    // A different listener and the same path show that the player set the video up again on the
    // same file.
    assertNotSame(first, shadowOf(view).getOnPreparedListener());
    assertEquals(video.getPath(), shadowOf(view).getVideoPath());
  }
}
