/*
 * Forwards a finger-down on the video to the fragment's togglePlay and ignores other actions. It
 * always returns true, so the view keeps receiving the rest of the gesture.
 */
package com.fenvidor.media.gifmaker.video;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video toggles play and pause.
 */
class VideoTouchListener implements View.OnTouchListener {
  final VideoPlayerActivity activity;

  VideoTouchListener(VideoPlayerActivity activity, ForcedVideoView videoView) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    VideoFragment f = activity.getVideoFragment();
    if (f != null && event.getAction() == MotionEvent.ACTION_DOWN) {
      f.togglePlay();
    }
    return true;
  }
}
