package com.fenvidor.media.gifmaker.video;

import android.media.MediaPlayer;

/**
 * Keeps the prepared player in the activity and lets the fragment show the range start.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
  final VideoPlayerActivity activity;

  VideoPreparedListener(VideoPlayerActivity activity, ForcedVideoView videoView) {
    this.activity = activity;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    activity.mediaPlayer = mp;
    activity.prepared = true;
    VideoFragment f = activity.getVideoFragment();
    if (f != null) {
      f.onVideoPrepared();
    }
  }
}
