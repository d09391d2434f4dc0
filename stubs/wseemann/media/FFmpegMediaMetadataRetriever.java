// Stand-in for FFmpegMediaMetadataRetriever (wseemann.media, not served here): the members the app
// calls, with the decoding handed on to JCodec.
package wseemann.media;

import android.graphics.Bitmap;
import android.net.Uri;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.AndroidUtil;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;

import java.io.File;
import java.util.Map;

public class FFmpegMediaMetadataRetriever {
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

    public void setDataSource(String uri, Map<String, String> headers) throws IllegalArgumentException {
        setDataSource(Uri.parse(uri).getPath());
    }

    /** "duration" in ms and "rotate" in degrees; null for other keys or without a source. */
    public String extractMetadata(String key) {
        if (grab == null) {
            return null;
        }
        DemuxerTrackMeta meta = grab.getVideoTrack().getMeta();
        if ("duration".equals(key)) {
            return String.valueOf((long) (meta.getTotalDuration() * 1000));
        }
        if ("rotate".equals(key) && meta.getOrientation() != null) {
            return meta.getOrientation().name().substring(2);
        }
        return null;
    }

    /** The frame at timeUs (decoded from the key frame before it), or null. */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            return AndroidUtil.toBitmap(grab.seekToSecondPrecise(timeUs / 1000000d).getNativeFrame());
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
