/*
 * Resolves a video file path from the launching intent, which may be a share, a data URI or a
 * "videoPath" extra. It reads the video's size from a thumbnail and its rotation and duration from
 * FFmpeg metadata, then hosts a VideoFragment built from these values. Through the VideoController
 * methods, prepareVideo receives a ForcedVideoView, sizes it to the screen and attaches listeners.
 * The playback methods then delegate to that view, so prepareVideo must run before start, pause,
 * seekTo, isPlaying or getCurrentPosition. The URI, path and video size survive recreation through
 * the instance-state bundle.
 */
package com.fenvidor.media.gifmaker.video;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmakeruyqt.R;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * This activity plays a video inside a VideoFragment and controls its playback.
 */
public class VideoPlayerActivity extends BaseActivity implements VideoController {
  private Uri videoUri = null;
  String videoPath = null;
  private VideoFragment videoFragment;
  private int videoWidth = 200;
  private int videoHeight = 200;
  private BitmapDrawable thumbnailDrawable = null;
  MediaPlayer mediaPlayer;
  boolean prepared = false;

  @Override
  protected String getLogTag() {
    return "VideoPlayerActivity";
  }

  /**
   * onRestoreInstanceState reads back these exact keys, so any rename must be made in both
   * methods.
   */
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putParcelable("mBuildUri", videoUri);
    savedInstanceState.putString("videoPath", videoPath);


    savedInstanceState.putInt("width", videoWidth);
    savedInstanceState.putInt("height", videoHeight);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    videoUri = savedInstanceState.getParcelable("mBuildUri");

    videoPath = savedInstanceState.getString("videoPath");


    videoWidth = savedInstanceState.getInt("width");
    videoHeight = savedInstanceState.getInt("height");
  }


  /**
   * Looks the fragment up lazily in the container and caches it. The result can still be null when
   * no fragment is attached.
   */
  final VideoFragment getVideoFragment(){
    if(videoFragment == null) {
      videoFragment = (VideoFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
    }
    return videoFragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.page_container;
  }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Show the help for the video screen
    ActionHelper.showOneTimeDialog(this, "help_video", R.string.help, R.string.help_video, -1);

    Bundle extras;

    Intent intent = getIntent();
    Uri uri = null;

        /*
         * This allows for the user to share a video to the app directly
         * through the "Share with" option.
         */
    if (Intent.ACTION_SEND.equals(intent.getAction())) {
      Uri streamUri = intent.getData();
      if (streamUri == null) {
        streamUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
      }

      intent.getStringExtra(Intent.EXTRA_TEXT);
      uri = UriUtils.resolveUri(this, streamUri);
    } else {
      uri = intent.getData();
    }

    if (uri != null) {
      videoPath = UriUtils.getPath(uri);
      // Resolve the uri again when no path could be read from it
      if (videoPath == null) {
        uri = UriUtils.resolveUri(this, uri);
        videoPath = UriUtils.getPath(uri);
      }
    } else {
      // the path can still be obtained from the extras
      extras = getIntent().getExtras();
      if (extras == null) {
        Toast.makeText(this, getString(R.string.ERROR_NO_PATH), Toast.LENGTH_SHORT).show();
        finish();
        return;
      } else {
        videoPath = extras.getString("videoPath");
      }
    }

    if ( videoPath == null) {
      Toast.makeText(this, getString(R.string.ERROR_NO_PATH), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    videoUri = uri;

    if ( videoPath == null) {
      Toast.makeText(this, getString(R.string.ERROR_NO_PATH), Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    Logger.debug("VideoPlayerActivity", " uri " + videoUri + " videoPath " + videoPath);

    setTitle(R.string.video_viewer);

    FragmentManager fm = getFragmentManager();

    // The fragment is built only when the field is not set yet.
    if (videoFragment == null) {

      // A thumbnail of the video gives its initial dimensions
      try {
        // The thumbnail's size becomes the video size. If the thumbnail is null or runs out of
        // memory, the 200x200 defaults are kept.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
        if (thumb != null) {
          thumbnailDrawable = new BitmapDrawable(getResources(), thumb);
          videoWidth = thumb.getWidth();
          videoHeight = thumb.getHeight();
        }
      }catch(OutOfMemoryError oom){
        Log.e("VideoPlayerActivity", oom.getMessage());
        Toast.makeText(this, getString(R.string.ERROR_THUMBNAIL), Toast.LENGTH_SHORT).show();
      }

      // These defaults remain whenever the metadata is missing or cannot be parsed.
      int rotation = 0;

      int duration = 100;

          FFmpegMediaMetadataRetriever metaRetriever = null;
          try {
            metaRetriever = new FFmpegMediaMetadataRetriever();
            metaRetriever.setDataSource(videoPath);
            String rotationText = metaRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String durationText = metaRetriever.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
              // The rotation is parsed as a float and then truncated, so "90.0" and "90" both give
              // 90.
              rotation = (int) Float.parseFloat(rotationText);
            }catch(Exception oops){
              // keep the default rotation
            }
            try {
              // parseInt rejects text such as "1500.5" or null, which leaves the duration at 100.
              duration = Integer.parseInt(durationText);
            }catch(Exception oops){
              // keep the default duration
            }
          }catch(Exception oops){
            // metadata could not be read, keep the defaults
          }finally{
            // Releasing in finally frees the retriever even when setDataSource throws.
            if(metaRetriever != null){
              metaRetriever.release();
            }
          }



      videoFragment = VideoFragment.newInstance(videoUri, videoPath, videoWidth, videoHeight, rotation, duration, false);

      // replace swaps out any fragment already in the container instead of stacking a second one
      // on top.
      fm.beginTransaction()
              .replace(R.id.fragment_container, videoFragment)
              .commit();
    }

    Analytics.trackScreen("VideoPlayerActivity");
  }
  /**
   * Checks to see if the app is in landscape mode
   * @return true if the app is in landscape mode
   */
  public boolean isLandscape(){
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * The view is stored here because every playback method uses it. The file path takes precedence
   * over the URI as the source.
   */
  @Override
  public void prepareVideo(ForcedVideoView videoView, View playButton){
      if(videoView == null){
          return;
      }
    Logger.debug("VideoPlayerActivity", " prepareVideo 1 " + videoPath);

    this.videoView = videoView;
    videoView.setVisibility(View.VISIBLE);
    if(videoPath != null){
      videoView.setVideoPath(videoPath);
    }else {
      videoView.setVideoURI(videoUri);
    }


    Logger.debug("VideoPlayerActivity", " prepareVideo 2 ");

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    float phys_h = metrics.heightPixels;
    float phys_w = metrics.widthPixels;
    float scale;


    // In portrait, phys_w is made the shorter screen side, and both ratios use it, so the video
    // fits a square one screen-width wide. For example, on a 1080x1920 screen a 1280x720 video
    // gets scale min(0.84375, 1.5) = 0.84375, giving 1080x607.
    if (!isLandscape()) {
      if(phys_w > phys_h){
        phys_w = metrics.heightPixels;
        phys_h = metrics.widthPixels;
      }
      scale = Math.min(phys_w / videoWidth, phys_w / videoHeight);
    }else{
      // In landscape, phys_w is made the longer side and both sides are cut to 3/5. For example,
      // 1920x1080 becomes 1152x648, so a 1280x720 video gets scale 0.9 and is drawn at 1152x648.
      if(phys_h > phys_w){
        phys_w = metrics.heightPixels;
        phys_h = metrics.widthPixels;
      }
      phys_w = phys_w * 3f / 5f;
      phys_h = phys_h * 3f / 5f;
      scale = Math.min(phys_w / videoWidth, phys_h / videoHeight);
    }

    // The int casts truncate, so the view can be a pixel smaller than the exact scaled size.
    int w = (int) (scale * videoWidth);
    int h = (int) (scale * videoHeight);

    // ForcedVideoView takes height first, so h is passed before w.
    videoView.setDimensions(h, w);

    videoView.setOnPreparedListener(new VideoPreparedListener(this, videoView));

    videoView.setOnErrorListener(new VideoErrorListener(this));

    videoView.setOnCompletionListener(new VideoCompletionListener(this, videoView));

    videoView.setOnTouchListener(new VideoTouchListener(this, videoView));

  }
@Override
  public void start(int seekMs) {
    // Only a positive offset seeks, so 0 resumes from the view's current position.
    if(seekMs > 0){
      seekTo(seekMs);
    }
      videoView.start();
  }

  @Override
  public void pause() {
    videoView.pause();
  }

  @Override
  public void seekTo(int ms) {
    videoView.seekTo(ms);
  }

  @Override
  public boolean isPlaying() {
    return videoView.isPlaying();
  }

  @Override
  public int getCurrentPosition() {
    return videoView.getCurrentPosition();
  }
  @Override
  public boolean isPrepared(){
    return prepared;
  }

  private ForcedVideoView videoView;

  @Override
  public void onRestart() {
    super.onRestart();
    // This dereferences videoView, so it assumes prepareVideo ran before the activity stopped.
    Log.i("VideoPlayerActivity", "player duration  " + videoView.getDuration());
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing goes through the fragment, and only when the view exists and is playing.
    if(videoView != null) {
      if (videoView.isPlaying()) {
        VideoFragment fragment = getVideoFragment();
        if (fragment != null) {
          fragment.pauseVideo();
        }
      }
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_FIRST_USER passes EXTRA_OUTPUT back to the caller and closes this screen.
    if (resultCode == RESULT_FIRST_USER) {
      Intent intent = new Intent();
      if (data != null) {
        intent.putExtra(MediaStore.EXTRA_OUTPUT, data.getStringExtra(MediaStore.EXTRA_OUTPUT));
      }
      setResult(resultCode, intent);
      finish();
    } else {
      // When request 22 returns OK, the player restart is posted to the main-thread handler, so it
      // runs after this callback returns.
      switch (requestCode) {
        case 22:
          if(resultCode == Activity.RESULT_OK){
            Handler handler = new Handler();
            handler.post(new RestartPlayerTask(VideoPlayerActivity.this));
          }
          break;
        default:
          super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  /**
   * Returns RESULT_OK with "is_refresh" and copies EXTRA_OUTPUT from the launching intent, when
   * present, before finishing.
   */
  private void finishWithResult(boolean refresh) {
    Intent intent = getIntent();
    String output = null;
    if (intent != null) {
      output = intent.getStringExtra(MediaStore.EXTRA_OUTPUT);
    }
    Intent result = new Intent();
    result.putExtra("is_refresh", refresh);
    if (output != null) {
      result.putExtra(MediaStore.EXTRA_OUTPUT, output);
    }
    setResult(Activity.RESULT_OK, result);
    finish();
  }

  @Override
  public void onBackPressed() {
    // The fragment gets the first chance to consume Back. Only if it doesn't is the result set and
    // the activity closed.
    VideoFragment f = getVideoFragment();
    boolean handled = false;
    if (f != null) {
      handled = f.handleBackPressed();
    }
    if (!handled) {
      finishWithResult(true);
      super.onBackPressed();
    }
  }

  @Override
  public void resetPlayer() {
    // The player is reset only when a fragment exists: the video is paused, mediaPlayer is stopped
    // and reset, and then the fragment restarts playback.
    VideoFragment f = getVideoFragment();
    if(f != null){
      f.pauseVideo();
      mediaPlayer.stop();
      mediaPlayer.reset();
      f.restartVideo();
    }
  }
}
