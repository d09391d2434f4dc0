package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

/**
 * Deletes the app's temp directory and everything under it.
 */
class ClearCacheRunnable implements Runnable
{
  ClearCacheRunnable(GifAlbumActivity paramGifAlbumActivity)
  {
    this.activity = paramGifAlbumActivity;
  }
  
  public void run()
  {
    String str = GifApp.getTempDir();
    // There is nothing to do when no temp directory is configured or it does not exist.
    if (str != null)
    {
      File localFile = new File(str);
      if (localFile.exists()) {
        FileNames.deleteRecursive(localFile);
      }
    }
  }
  
  final GifAlbumActivity activity;
}
