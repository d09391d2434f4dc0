/*
 * Tests how the video player takes its source and how back behaves, using a small MP4 that it
 * writes itself with jcodec. The clip builder, the colour check and the view lookup are also
 * called from VideoFragmentTest. One test opens the clip through a VIEW intent passed through
 * AppStart.receive, then checks the help dialog, play toggling by touch and the error toast.
 * Another covers a SEND stream, a "videoPath" extra and a bare intent. The last checks that a
 * first back only pauses and that a second one finishes with the refresh flag and the output path.
 */
package com.fenvidor.media.gifmaker.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmakeruyqt.R;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1 (play) and job 4 (back) of the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

  /** The quarters' colours (top left, top right, bottom left, bottom right) before and after 0.5 s. */
  static final int[][] QUARTERS = { { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE },
      { Color.WHITE, Color.BLUE, Color.GREEN, Color.RED } };

  /** A one-second 25 fps MP4, 64x48, in quarters of QUARTERS[0] for its first half, QUARTERS[1] after. */
  static File makeVideo() throws Exception {
    // Written to the app's cache directory under a fixed name, so each call overwrites the clip
    // from the previous call.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
    AndroidSequenceEncoder encoder = AndroidSequenceEncoder.create25Fps(file);
    // 25 frames at 25 fps make one second; frames 0 to 11 use QUARTERS[0] and frames 12 to 24 use
    // QUARTERS[1], so the change falls at 12/25 s, which is 480 ms.
    for (int i = 0; i < 25; i++) {
      // Each frame gets a fresh 64x48 bitmap, so each quarter is 32x24.
      Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
      for (int q = 0; q < 4; q++) {
        // Quarter q sits at column q % 2 and row q / 2; for example q = 3 gives the rect from
        // 32,24 to 64,48, the bottom right.
        new Canvas(frame).drawRect(new Rect(q % 2 * 32, q / 2 * 24, q % 2 * 32 + 32, q / 2 * 24 + 24),
            paint(QUARTERS[i < 12 ? 0 : 1][q]));
      }
      encoder.encodeImage(frame);
    }
    // Completes the MP4 after the last frame; without it the file is not a finished video.
    encoder.finish();
    return file;
  }

  static Paint paint(int color) {
    Paint paint = new Paint();
    paint.setColor(color);
    return paint;
  }

  /** Each quarter of the frame shows its colour, within what the video's compression changes. */
  static void assertQuarters(Bitmap frame, int[] colors) {
    for (int q = 0; q < 4; q++) {
      // Samples the centre of each quarter, at 1/4 or 3/4 of the width and of the height, away
      // from the borders between quarters; on a 64x48 frame, q = 1 reads pixel 48,12.
      int shown = frame.getPixel(frame.getWidth() * (1 + q % 2 * 2) / 4, frame.getHeight() * (1 + q / 2 * 2) / 4);
      // Compares blue, green and red in turn (shifts 0, 8 and 16), each within 40 of the expected
      // byte; compression losses pass, but red against white fails on green, 0 against 255; alpha
      // is not compared.
      for (int shift = 0; shift < 24; shift += 8) {
        assertEquals("quarter " + q, colors[q] >> shift & 0xFF, shown >> shift & 0xFF, 40);
      }
    }
  }

  static ForcedVideoView videoView(Activity activity) {
    return (ForcedVideoView) activity.findViewById(R.id.video_view);
  }

  @Test
  public void playsVideoFromIntentData() throws Exception {
    File video = makeVideo();
    // Robolectric's MIME map starts with no mp4 entry, so this gives the file Uri's extension the
    // video/mp4 type.
    shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
    // AppStart.receive turns the incoming VIEW intent into the intent that the player is built
    // from.
    Intent opened = AppStart.receive(new Intent(Intent.ACTION_VIEW, Uri.fromFile(video)));
    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, opened).setup().get();

    // The help dialog is the latest dialog shown once setup has finished, and its message must be
    // the help_video string.
    AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(help.isShowing());
    assertEquals(player.getString(R.string.help_video),
        ((TextView) help.findViewById(R.id.dialog_message)).getText().toString());

    ForcedVideoView view = videoView(player);
    assertEquals(video.getPath(), shadowOf(view).getVideoPath());
    // Two down events at 5,5 toggle playback: the first starts it and the second pauses it.
    view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertTrue(player.isPlaying());
    view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
    assertFalse(player.isPlaying());

    // An error reported by the media player must show the ERROR_VIDEO_PLAY toast.
    shadowOf(view).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    assertEquals(player.getString(R.string.ERROR_VIDEO_PLAY), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void takesSendStreamOrPathExtraAndLeavesWithoutOne() throws Exception {
    File video = makeVideo();
    // The three launches cover the player's sources in turn: the EXTRA_STREAM of a SEND, a
    // "videoPath" extra, and no source at all, which finishes the player with the ERROR_NO_PATH
    // toast.
    Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
    Activity shared = Robolectric.buildActivity(VideoPlayerActivity.class, send).setup().get();
    assertEquals(video.getPath(), shadowOf(videoView(shared)).getVideoPath());

    Intent extra = new Intent().putExtra("videoPath", video.getPath());
    Activity byPath = Robolectric.buildActivity(VideoPlayerActivity.class, extra).setup().get();
    assertEquals(video.getPath(), shadowOf(videoView(byPath)).getVideoPath());

    Activity none = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent()).setup().get();
    assertTrue(none.isFinishing());
    assertEquals(none.getString(R.string.ERROR_NO_PATH), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void backReturnsRefreshAndOutputButFirstPausesPlayback() throws Exception {
    // EXTRA_OUTPUT is only carried through to the result here; nothing is written to that path.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(makeVideo()))
        .putExtra(MediaStore.EXTRA_OUTPUT, "/sdcard/out.gif");
    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    // Starts playback at 0, so the first back has something to pause.
    player.start(0);

    // A back while playing only pauses, and the activity stays open.
    player.onBackPressed();
    assertFalse(player.isPlaying());
    assertFalse(player.isFinishing());

    // A second back, now paused, finishes with RESULT_OK, is_refresh set to true and the output
    // path copied from the launch intent.
    player.onBackPressed();
    assertTrue(player.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
    Intent result = shadowOf(player).getResultIntent();
    assertTrue(result.getBooleanExtra("is_refresh", false));
    assertEquals("/sdcard/out.gif", result.getStringExtra(MediaStore.EXTRA_OUTPUT));
  }
}
