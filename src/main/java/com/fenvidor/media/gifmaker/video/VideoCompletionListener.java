package com.fenvidor.media.gifmaker.video;

import android.media.MediaPlayer;

/**
 * At the end of the video, playback loops to the start of the picked range.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
  final VideoPlayerActivity activity;

  VideoCompletionListener(VideoPlayerActivity activity, ForcedVideoView videoView) {
    this.activity = activity;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    VideoFragment f = activity.getVideoFragment();
    if (f != null) {
      f.playVideo();
    }
  }
}
