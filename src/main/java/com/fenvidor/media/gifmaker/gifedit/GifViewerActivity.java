/*
 * Decodes the whole GIF once in onCreate through FrameSource.readStream. Only on STATUS_OK does it
 * keep the result as decoder and wire the play/stop and step buttons, each built with this
 * activity so they can reach its package-visible fields. Playback works by posting
 * playbackRunnable on handler with the current frame's delay. startPlayback and stopPlayback set
 * the shared playing flag and are where this file posts or removes it. onDestroy stops playback so
 * no frame change is left queued.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.InputStream;

/**
 * Plays the GIF given as the intent data with its own decoder, at each frame's delay, with an
 * "i/N" counter, play/stop and frame stepping. A file that does not decode gives a toast.
 */
public class GifViewerActivity extends Activity {
    FrameSource decoder;
    ImageView imageView;
    TextView frameCounter;
    ImageView playButton;
    boolean playing;
    final Handler handler = new Handler();
    final Runnable playbackRunnable = new GifPlaybackTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_gif_viewer);
        imageView = (ImageView) findViewById(R.id.image_gif);
        frameCounter = (TextView) findViewById(R.id.text_counter);
        playButton = (ImageView) findViewById(R.id.image_play);

        FrameSource source = new FrameSource();
        // Starts as an error, so any exception from resolving, opening or reading the stream
        // leaves it not OK and takes the toast-and-finish path.
        int status = FrameSource.STATUS_OPEN_ERROR;
        try {
            InputStream is = getContentResolver().openInputStream(UriUtils.resolve(getIntent().getData()));
            status = source.readStream(is, 0);
            is.close();
        } catch (Exception e) {
            Logger.logError("GifViewerActivity", e, String.valueOf(getIntent().getData()));
        }
        // Returning right after finish() keeps the listeners and playback from being set up
        // without a decoder.
        if (status != FrameSource.STATUS_OK) {
            Toast.makeText(this, R.string.ERROR_GIF_OPEN, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        decoder = source;
        playButton.setOnClickListener(new PlayStopClickListener(this));
        findViewById(R.id.button_prev).setOnClickListener(new PreviousFrameClickListener(this));
        findViewById(R.id.button_next).setOnClickListener(new NextFrameClickListener(this));
        // Frame 0 and the counter appear at once; the first switch waits for the decoder's current
        // delay.
        imageView.setImageBitmap(decoder.getFrame(0));
        frameCounter.setText("1/" + decoder.getFrameCount());
        playButton.setImageResource(R.drawable.ic_menu_stop);
        startPlayback();
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        super.onDestroy();
    }

    /** Shows the next frame after the current one's delay, and so on while playing. */
    void startPlayback() {
        playing = true;
        handler.postDelayed(playbackRunnable, decoder.getCurrentDelay());
    }

    void stopPlayback() {
        playing = false;
        handler.removeCallbacks(playbackRunnable);
    }
}
