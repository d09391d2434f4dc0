/*
 * Robolectric tests for GifViewerActivity playing a GIF built in memory with GifEncoder. Three
 * solid frames with distinct delays are written to the cache dir and opened by intent. Each test
 * checks the frame counter text and the centre pixel as the main looper clock is advanced. The
 * static helpers gif, file and idle are also used by the editor tests.
 */
package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.album.AlbumJobsTest;
import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifViewerTest {
    /**
     * Opaque ARGB colours, matching what the decoder returns for the solid frames.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    /** Three solid 8x8 frames, red 100 ms, green 200 ms, blue 300 ms. */
    static byte[] gif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        // Repeat 0 makes the GIF loop forever.
        encoder.setRepeat(0);
        encoder.start(out);
        int[] colors = { RED, GREEN, BLUE };
        for (int i = 0; i < 3; i++) {
            Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colors[i]);
            // Delays of 100, 200 and 300 ms for i = 0, 1 and 2.
            encoder.setDelay(100 * (i + 1));
            encoder.addFrame(frame);
        }
        encoder.finish();
        return out.toByteArray();
    }

    static Uri file(String name, byte[] bytes) throws Exception {
        // Overwrites any file of the same name in the app cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return Uri.fromFile(file);
    }

    static GifViewerActivity open(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifViewerActivity.class).setData(uri);
        return Robolectric.buildActivity(GifViewerActivity.class, intent).setup().get();
    }

    static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    static void assertShows(GifViewerActivity viewer, String counter, int color) {
        assertEquals(counter, viewer.frameCounter.getText().toString());
        // Pixel (4, 4) is the centre of the 8x8 frames.
        assertEquals(color, ((BitmapDrawable) viewer.imageView.getDrawable()).getBitmap().getPixel(4, 4));
    }

    @Test
    public void gifFromMainActivityPlaysAtEachFrameDelay() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, file("anim.gif", gif()));
        // AppStart routes a viewed GIF to the viewer.
        Intent started = AppStart.receive(view);
        assertEquals(GifViewerActivity.class.getName(), started.getComponent().getClassName());

        GifViewerActivity viewer = Robolectric.buildActivity(GifViewerActivity.class, started).setup().get();
        // Playback starts at once: red shows first and green after red's 100 ms.
        assertShows(viewer, "1/3", RED);
        idle(100);
        assertShows(viewer, "2/3", GREEN);
        // Restarted here, so each frame's own delay can be timed exactly.
        viewer.playButton.performClick();
        viewer.playButton.performClick();
        // The boundaries are exact: green holds through 199 ms and blue appears at 200; blue holds
        // through 299 and wraps to red at 300.
        idle(199);
        assertShows(viewer, "2/3", GREEN);
        idle(1);
        assertShows(viewer, "3/3", BLUE);
        idle(299);
        assertShows(viewer, "3/3", BLUE);
        idle(1);
        assertShows(viewer, "1/3", RED);

        // Main → GIF: a GIF tapped in the album opens from the album's media URI
        FakeMediaStore.install().add(file("album.gif", gif()).getPath(), 1000L, "image/gif");
        // The album tap yields an intent for the media URI, which the viewer plays the same way.
        Intent tapped = AlbumJobsTest.tapFromMain(R.id.button_gif, 0);
        GifViewerActivity fromAlbum = Robolectric.buildActivity(GifViewerActivity.class, tapped).setup().get();
        assertShows(fromAlbum, "1/3", RED);
        idle(100);
        assertShows(fromAlbum, "2/3", GREEN);
    }

    @Test
    public void playButtonStopsAndRestarts() throws Exception {
        GifViewerActivity viewer = open(file("anim.gif", gif()));
        viewer.playButton.performClick();
        // The first click stops playback, so a second passes on red and the icon switches to the
        // play drawable; the next click restarts with the stop icon.
        idle(1000);
        assertShows(viewer, "1/3", RED);
        assertEquals(R.drawable.ic_menu_over_video, shadowOf(viewer.playButton.getDrawable()).getCreatedFromResId());
        viewer.playButton.performClick();
        assertEquals(R.drawable.ic_menu_stop, shadowOf(viewer.playButton.getDrawable()).getCreatedFromResId());
        idle(100);
        assertShows(viewer, "2/3", GREEN);
    }

    @Test
    public void previousAndNextWrapAround() throws Exception {
        GifViewerActivity viewer = open(file("anim.gif", gif()));
        // prev from the first frame wraps to the last and leaves playback stopped, so blue stays
        // after a second.
        viewer.findViewById(R.id.button_prev).performClick();
        assertShows(viewer, "3/3", BLUE);
        idle(1000);
        assertShows(viewer, "3/3", BLUE);
        viewer.findViewById(R.id.button_next).performClick();
        assertShows(viewer, "1/3", RED);
        viewer.findViewById(R.id.button_next).performClick();
        assertShows(viewer, "2/3", GREEN);
    }

    @Test
    public void nonGifOrCutShortFileGivesToast() throws Exception {
        byte[] gif = gif();
        // A plain text file and the first half of a valid GIF must both fail.
        for (Uri uri : new Uri[] { file("note.gif", "not a GIF".getBytes()),
                file("cut.gif", Arrays.copyOf(gif, gif.length / 2)) }) {
            // Reset so that each case reads only its own toast.
            ShadowToast.reset();
            GifViewerActivity viewer = open(uri);
            assertEquals(viewer.getString(R.string.ERROR_GIF_OPEN), ShadowToast.getTextOfLatestToast());
            assertTrue(viewer.isFinishing());
        }
    }
}
