// Stand-in for FFmpegMediaMetadataRetriever (wseemann.media, not served here): the members the app
// calls, with the decoding handed on to JCodec.
package wseemann.media;

import android.graphics.Bitmap;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
    public static final String METADATA_KEY_DURATION = "duration";
    public static final String METADATA_KEY_VIDEO_ROTATION = "rotate";
    public static final int OPTION_CLOSEST = 3;

    private FileChannelWrapper channel;
    private FrameGrab grab;

    public void setDataSource(String path) throws IllegalArgumentException {
        try {
            channel = NIOUtils.readableChannel(new File(path));
            grab = FrameGrab.createFrameGrab(channel);
        } catch (Exception e) {
            release();
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The headers are ignored and only the URI's path is opened as a local file, whereas the
     * FFmpeg retriever can read network URIs with these headers.
     */
    public void setDataSource(String uri, Map<String, String> headers) throws IllegalArgumentException {
        setDataSource(Uri.parse(uri).getPath());
    }

    /** "duration" in ms and "rotate" in degrees; null for other keys or without a source. */
    public String extractMetadata(String key) {
        if (grab == null) {
            return null;
        }
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        if (METADATA_KEY_DURATION.equals(key)) {
            return String.valueOf((long) (meta.getTotalDuration() * 1000));
        }
        if (METADATA_KEY_VIDEO_ROTATION.equals(key) && meta.getOrientation() != null) {
            return meta.getOrientation().name().substring(2);
        }
        return null;
    }

    /** The frame at timeUs (decoded from the key frame before it), or null. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        // The option is ignored: each call decodes the exact frame at timeUs, as OPTION_CLOSEST
        // asks, so there is no mode that returns the nearest sync frame.
        try {
            Picture frame = grab.seekToSecondPrecise(timeUs / 1000000d).getNativeFrame();
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            Rect crop = frame.getCrop();
            int left = crop == null ? 0 : crop.getX(), top = crop == null ? 0 : crop.getY();
            int width = frame.getCroppedWidth(), height = frame.getCroppedHeight();
            // JCodec keeps each sample less 128, in R, G, B order
            byte[] data = rgb.getPlaneData(0);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = ((top + y) * frame.getWidth() + left + x) * 3;
                    pixels[y * width + x] = 0xFF000000 | (data[i] + 128) << 16 | (data[i + 1] + 128) << 8
                            | (data[i + 2] + 128);
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        NIOUtils.closeQuietly(channel);
        channel = null;
        grab = null;
    }
}
