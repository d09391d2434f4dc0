package com.fenvidor.media.gifmaker.video;

/**
 * Restarts the player once the editor has returned.
 */
class RestartPlayerTask implements Runnable {
  final VideoPlayerActivity activity;

  RestartPlayerTask(VideoPlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.resetPlayer();
  }
}
