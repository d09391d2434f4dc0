/*
 * Hosts the video view, play button, range bar and fps spinner, and drives playback through the
 * hosting activity, which it casts to VideoController on every call, so that activity must
 * implement it. startTime and endTime hold the picked range in milliseconds; the range bar's
 * callbacks write them and the playback loop in run() reads them. onVideoPrepared seeks to the
 * range start and may auto-play. playVideo posts run() on the video view, and run() reposts itself
 * every 100 ms while playing.
 */
package com.fenvidor.media.gifmaker.video;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the video with a RangeSeekBar over its duration. While paused the bar is pressed, so its
 * start and end thumbs show and can be dragged. The make button sends the picked range to the
 * editor as a video GifInfo (request 22).
 */
public class VideoFragment extends Fragment implements View.OnClickListener,
    RangeSeekBar.OnRangeSeekBarChangeListener<Integer>, Runnable {
  private Uri videoUri;
  private String videoPath;
  private int videoWidth;
  private int videoHeight;
  private int rotation;
  private boolean autoPlay;
  private ForcedVideoView videoView;
  private ImageView playButton;
  private RangeSeekBar<Integer> rangeBar;
  private Spinner fpsSpinner;
  /**
   * Picked range in ms; endTime begins as the full duration from the arguments, so the whole video
   * is selected at first.
   */
  int startTime = 0;
  int endTime;

  /**
   * Packs the video description into the fragment arguments, which onCreateView reads back under
   * the same keys.
   */
  public static VideoFragment newInstance(Uri uri, String path, int width, int height, int rotation,
                                          int duration, boolean autoPlay) {
    Bundle args = new Bundle();
    args.putParcelable("uri", uri);
    args.putString("path", path);
    args.putInt("width", width);
    args.putInt("height", height);
    args.putInt("rotation", rotation);
    args.putInt("duration", duration);
    args.putBoolean("autoPlay", autoPlay);
    VideoFragment f = new VideoFragment();
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    videoUri = args.getParcelable("uri");
    videoPath = args.getString("path");
    videoWidth = args.getInt("width");
    videoHeight = args.getInt("height");
    rotation = args.getInt("rotation");
    autoPlay = args.getBoolean("autoPlay");
    endTime = args.getInt("duration");

    View view = inflater.inflate(R.layout.frag_video, container, false);
    videoView = (ForcedVideoView) view.findViewById(R.id.video_view);
    playButton = (ImageView) view.findViewById(R.id.button_play);
    rangeBar = (RangeSeekBar<Integer>) view.findViewById(R.id.range_bar);
    fpsSpinner = (Spinner) view.findViewById(R.id.spinner_fps);
    // Entry 1 is the default frame rate; makeGif parses the selected entry as an integer.
    fpsSpinner.setSelection(1);
    rangeBar.setValues(0, endTime);
    rangeBar.setSelectedMaxValue(endTime);
    // Pressed shows the start and end thumbs; playVideo clears this and pauseVideo sets it again.
    rangeBar.setPressed(true);
    rangeBar.setOnRangeSeekBarChangeListener(this);
    playButton.setOnClickListener(this);
    view.findViewById(R.id.button_make).setOnClickListener(this);
    ((VideoController) getActivity()).prepareVideo(videoView, playButton);
    return view;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.button_make) {
      makeGif();
    } else {
      togglePlay();
    }
  }

  /**
   * Values below 0 mark thumbs that did not move.
   */
  @Override
  public void onValuesChanged(Integer min, Integer curr, Integer max) {
    VideoController controller = (VideoController) getActivity();
    // Example: dragging the start thumb to 3000 arrives as (3000, -1, -1), so the range start
    // moves, playback seeks there and the current thumb follows it.
    if (min >= 0) {
      startTime = min;
      controller.seekTo(min);
      rangeBar.setSelectedCurrValue(min);
    }
    if (max >= 0) {
      endTime = max;
    }
    if (curr >= 0) {
      controller.seekTo(curr);
    }
  }

  /**
   * While playing, moves the current thumb and keeps the playback inside the picked range.
   */
  @Override
  public void run() {
    VideoController controller = (VideoController) getActivity();
    if (controller != null && controller.isPlaying()) {
      int pos = controller.getCurrentPosition();
      // Loops the range: with 2000–5000 picked, a position of 5100 jumps back to 2000.
      if (pos < startTime || pos >= endTime) {
        controller.seekTo(startTime);
        pos = startTime;
      }
      rangeBar.setSelectedCurrValue(pos);
      // Reposts only while playing; once paused, or once the fragment has no activity, the next
      // tick does nothing and the loop ends until playVideo posts it again.
      videoView.postDelayed(this, 100);
    }
  }

  void onVideoPrepared() {
    ((VideoController) getActivity()).seekTo(startTime);
    rangeBar.setSelectedCurrValue(startTime);
    if (autoPlay) {
      playVideo();
    }
  }

  void togglePlay() {
    if (((VideoController) getActivity()).isPlaying()) {
      pauseVideo();
    } else {
      playVideo();
    }
  }

  void playVideo() {
    VideoController controller = (VideoController) getActivity();
    int pos = controller.getCurrentPosition();
    // Passes startTime when the position lies outside [startTime, endTime), otherwise 0; e.g. with
    // range 2000–5000 and position 6000, startTime is passed.
    controller.start(pos < startTime || pos >= endTime ? startTime : 0);
    playButton.setImageResource(android.R.drawable.ic_media_pause);
    // Hides the range thumbs while playing.
    rangeBar.setPressed(false);
    videoView.post(this);
  }

  public void pauseVideo() {
    ((VideoController) getActivity()).pause();
    playButton.setImageResource(android.R.drawable.ic_media_play);
    rangeBar.setPressed(true);
  }

  /**
   * Opens the video again in the view after the player was reset.
   */
  public void restartVideo() {
    ((VideoController) getActivity()).prepareVideo(videoView, playButton);
  }

  /**
   * A back press while playing only pauses.
   */
  public boolean handleBackPressed() {
    if (((VideoController) getActivity()).isPlaying()) {
      pauseVideo();
      return true;
    }
    return false;
  }

  private void makeGif() {
    // Pausing first stops the player, so the run() loop ends before the editor opens.
    pauseVideo();
    // The same value sets the frame delay passed below, 1000 / fps ms; for example, 10 fps gives
    // 100.
    int fps = Integer.parseInt((String) fpsSpinner.getSelectedItem());
    // A plain file path becomes a file Uri when no content Uri was passed.
    Uri uri = videoUri != null ? videoUri : Uri.fromFile(new File(videoPath));
    GifInfo info = new GifInfo(new ArrayList<String>(), uri.toString(), videoPath, 1, fps,
        startTime, endTime, videoWidth, videoHeight, rotation, 1000 / fps, 10, 1.0f, Color.BLACK, 0, "None");
    Intent intent = new Intent(getActivity(), GifEditActivity.class);
    intent.putExtra("extra", info.toBundle());
    getActivity().startActivityForResult(intent, 22);
  }
}
