package com.fenvidor.media.gifmaker.video;

import android.view.View;

/**
 * Playback controls the VideoFragment asks of its activity.
 */
public interface VideoController {
  void prepareVideo(ForcedVideoView videoView, View playButton);

  void start(int seekMs);

  void pause();

  void seekTo(int ms);

  boolean isPlaying();

  int getCurrentPosition();

  boolean isPrepared();

  void resetPlayer();
}
