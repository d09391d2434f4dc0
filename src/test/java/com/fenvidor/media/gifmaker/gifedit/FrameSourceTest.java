/*
 * Checks FrameSource against a small GIF built byte by byte, and FrameGrabber loading frames into
 * an ImageView. gif writes its blocks with write and packs each image's pixel indexes with lzw, so
 * the expected pixels of each frame are known exactly. pixels flattens a bitmap row by row for
 * comparison, and settle pumps the main looper while the grabber's background threads work,
 * stopping on a shown frame, a toast or a two-second limit.
 */
package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.model.cache.CacheConfig;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameSourceTest {
    /**
     * Opaque ARGB values that the decoded pixels are compared with.
     */
    static final int BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLACK = 0xFF000000;
    static final int GREEN = 0xFF00FF00;

    /**
     * A 4x2 screen, global table blue/white/red/black with white as background. Frame 0 (red row,
     * black row, 50 ms) is disposed to background; frame 1 (2x2 at x=2, 200 ms) has its own table
     * green/yellow with yellow transparent.
     */
    static byte[] gif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 'G', 'I', 'F', '8', '9', 'a', 4, 0, 2, 0, 0x81, 1, 0);
        write(out, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0, 0);
        write(out, 0x21, 0xF9, 4, 2 << 2, 5, 0, 0, 0);
        write(out, 0x2C, 0, 0, 0, 0, 4, 0, 2, 0, 0);
        lzw(out, 2, 2, 2, 2, 3, 3, 3, 3);
        write(out, 0x21, 0xF9, 4, 1 << 2 | 1, 20, 0, 1, 0);
        write(out, 0x2C, 2, 0, 0, 0, 2, 0, 2, 0, 0x80);
        write(out, 0, 0xFF, 0, 0xFF, 0xFF, 0);
        lzw(out, 0, 1, 1, 0);
        write(out, 0x3B);
        return out.toByteArray();
    }

    static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    /** Literal 3-bit codes with a clear code before every two, so the code size stays 3. */
    static void lzw(ByteArrayOutputStream out, int... indexes) {
        // Codes are packed from the lowest bit up in one long, which holds 21 three-bit codes; 8
        // indexes need 8 literals, 4 clears and an end code, 13 codes or 39 bits.
        long bits = 0;
        int count = 0;
        for (int i = 0; i <= indexes.length; i++) {
            // The extra last pass writes the end code 5, which follows the clear code 4 for a
            // minimum code size of 2.
            int code = i == indexes.length ? 5 : indexes[i];
            // Resetting the table before every second literal keeps it from growing to 8 entries,
            // which would make the decoder switch to 4-bit codes.
            if (i % 2 == 0 && i < indexes.length) {
                bits |= 4L << count;
                count += 3;
            }
            bits |= (long) code << count;
            count += 3;
        }
        // For the indexes 0, 1, 1, 0 this gives clear, 0, 1, clear, 1, 0 and end, 7 codes or 21
        // bits, so n = (21 + 7) / 8 = 3 bytes.
        int n = (count + 7) / 8;
        // Minimum code size 2, then a single data sub-block of n bytes, so n must stay at most
        // 255.
        write(out, 2, n);
        for (int i = 0; i < n; i++) {
            out.write((int) (bits >> (8 * i)));
        }
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    @Test
    public void decodesLocalTableTransparencyAndDisposalToBackground() {
        FrameSource source = new FrameSource();
        assertEquals(0, source.readStream(new ByteArrayInputStream(gif()), 0));
        assertEquals(2, source.getFrameCount());
        // Delays come out in milliseconds.
        assertEquals(50, source.getDelay(0));
        assertEquals(200, source.getDelay(1));
        assertEquals(WHITE, source.getBgColor());
        // Frame 0 is cleared to white; frame 1 covers columns 2 and 3, where green shows and
        // transparent yellow lets the white through.
        assertArrayEquals(new int[] { WHITE, WHITE, GREEN, WHITE, WHITE, WHITE, WHITE, GREEN },
                pixels(source.getFrame(1)));
        // Random access back to frame 0 decodes it again.
        assertArrayEquals(new int[] { RED, RED, RED, RED, BLACK, BLACK, BLACK, BLACK },
                pixels(source.getFrame(0)));
    }

    @Test
    public void rejectsNonGifAndCutShortFiles() {
        FrameSource source = new FrameSource();
        assertNotEquals(0, source.readBytes("PNG, not a GIF".getBytes()));
        byte[] gif = gif();
        // Cutting off the last five bytes loses the end of frame 1's data and the file trailer.
        assertNotEquals(0, source.readBytes(Arrays.copyOf(gif, gif.length - 5)));
    }

    /** Waits for the grabber's threads until the view shows a loaded frame or a toast appears. */
    static Drawable settle(ImageView view) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds, so a grabber that never answers does not
        // hang the test.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof TransitionDrawable)
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view.getDrawable();
    }

    @Test
    public void grabberDecodesUncachedFramesAndReportsAVideoThatWillNotOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FrameGrabber grabber = new FrameGrabber(app, 8, 8);
        grabber.setImageSize(8, 8);
        grabber.initCache(new CacheConfig(app, "frames"));
        ImageView view = new ImageView(app);
        grabber.loadImage(GifEditTest.png("f.png", RED).toString(), view);
        // The loaded frame is shown through a TransitionDrawable whose second layer holds the new
        // bitmap.
        Drawable shown = ((TransitionDrawable) settle(view)).getDrawable(1);
        assertEquals(RED, ((BitmapDrawable) shown).getBitmap().getPixel(4, 4));

        view = new ImageView(app);
        // No file is ever written at this video path, so opening fails and the grabber reports it
        // with the ERROR_GIF_OPEN toast.
        grabber.loadImage("video://" + app.getCacheDir() + "/none.mp4/0", view);
        settle(view);
        assertEquals(app.getString(R.string.ERROR_GIF_OPEN), ShadowToast.getTextOfLatestToast());
    }
}
