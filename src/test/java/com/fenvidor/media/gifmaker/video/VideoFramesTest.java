package com.fenvidor.media.gifmaker.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.model.cache.CacheConfig;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmaker.util.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: the video:// frames of a project decode from a real MP4 through FrameGrabber.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFramesTest {

  @Test
  public void framesOfRangeDecodeFromTheFile() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File video = VideoPlayerActivityTest.makeVideo();
    Uri uri = Uri.fromFile(video);
    GifInfo info = new GifInfo(new ArrayList<String>(), uri.toString(), video.getPath(), 1, 5, 0, 1000,
        64, 48, 0, 200, 10, 1.0f, Color.BLACK, 0, "None");
    List<GifFrame> frames = info.buildFrames(Collections.singletonList(uri), 1);
    assertEquals(5, frames.size());
    List<String> keys = new ArrayList<String>();
    for (GifFrame frame : frames) {
      keys.add(frame.uri);
    }

    FrameGrabber grabber = new FrameGrabber(context, 64, 48);
    grabber.setImageSize(32, 24);
    grabber.initCache(new CacheConfig(context, "frames"));
    final List<Object> loaded = new ArrayList<Object>();
    grabber.loadImages(keys, new ResultCallback<Object>() {
      public void onSuccess(Object result) {
      }

      public void onFailure(Throwable e) {
      }

      public void onUpdate(Object... result) {
        loaded.add(result[1]);
      }
    });
    for (int i = 0; i < 100 && loaded.size() < keys.size(); i++) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper();
    }
    assertEquals(Collections.nCopies(5, ""), loaded);

    Bitmap first = grabber.getBitmap(keys.get(0));
    Bitmap last = grabber.getBitmap(keys.get(4));
    assertEquals(64, first.getWidth());
    assertEquals(48, first.getHeight());
    assertTrue(Color.green(first.getPixel(32, 24)) < 64);
    assertTrue(Color.green(last.getPixel(32, 24)) > 192);
  }
}
