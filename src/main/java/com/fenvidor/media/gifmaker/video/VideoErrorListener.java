package com.fenvidor.media.gifmaker.video;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Tells the user the video cannot be played, instead of the system's dialog.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
  final VideoPlayerActivity activity;

  VideoErrorListener(VideoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Toast.makeText(activity, R.string.ERROR_VIDEO_PLAY, Toast.LENGTH_SHORT).show();
    return true;
  }
}
