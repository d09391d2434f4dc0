/*
 * Round-trip test for GifEncoder: it encodes a full 6x4 frame and then a 3x2 frame placed at an
 * offset, decodes the bytes with FrameSource, and checks the loop block, the delays and the
 * composited pixels.
 */
package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEncoderTest {
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    /** Encodes as GifMakeTask does for photo deco: a whole first frame, then a smaller one placed on it. */
    @Test
    public void encodedGifDecodesBack() throws Exception {
        // Left half, x 0 to 2, red; right half, x 3 to 5, blue.
        Bitmap first = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        first.eraseColor(RED);
        for (int y = 0; y < 4; y++) {
            for (int x = 3; x < 6; x++) {
                first.setPixel(x, y, BLUE);
            }
        }
        Bitmap part = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        part.eraseColor(GREEN);
        // Pixel (0, 0) set to 0, fully transparent.
        part.setPixel(0, 0, 0);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.setRepeat(0);
        encoder.setQuality(10);
        assertTrue(encoder.start(out));
        encoder.setDelay(70);
        assertTrue(encoder.addFrame(first));
        // Placed at (2, 1), the part covers x 2 to 4 and y 1 to 2 of the 6x4 canvas.
        encoder.setPosition(2, 1);
        encoder.setSize(3, 2);
        encoder.setDelay(130);
        assertTrue(encoder.addFrame(part));
        assertTrue(encoder.finish());

        byte[] gif = out.toByteArray();
        // Loop forever: the NETSCAPE2.0 block with count 0.
        assertTrue(new String(gif, "ISO-8859-1").contains("NETSCAPE2.0\3\1\0\0\0"));
        FrameSource source = new FrameSource();
        // 0 is the result expected here before any frame is read.
        assertEquals(0, source.readBytes(gif));
        assertEquals(2, source.getFrameCount());
        assertEquals(70, source.getDelay(0));
        assertEquals(130, source.getDelay(1));
        Bitmap frame = source.getFrame(1);
        // The second frame decodes at full canvas size with pixels outside the part kept from the
        // first: (0, 0) red, (5, 3) blue.
        assertEquals(6, frame.getWidth());
        assertEquals(4, frame.getHeight());
        assertEquals(RED, frame.getPixel(0, 0));
        assertEquals(BLUE, frame.getPixel(5, 3));
        // The transparent pixel shows the first frame below it.
        assertEquals(RED, frame.getPixel(2, 1));
        // (3, 1) and (4, 2) are inside the part, so green.
        assertEquals(GREEN, frame.getPixel(3, 1));
        assertEquals(GREEN, frame.getPixel(4, 2));
    }
}
