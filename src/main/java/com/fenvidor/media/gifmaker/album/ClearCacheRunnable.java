/*
 * Deletes the app's temporary directory with everything in it. When GifApp supplies no temp
 * directory path, or the directory does not exist, nothing happens.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

class ClearCacheRunnable implements Runnable
{
  ClearCacheRunnable(GifAlbumActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    String tempDir = GifApp.getTempDir();
    if (tempDir != null)
    {
      File dir = new File(tempDir);
      if (dir.exists()) {
        FileNames.deleteRecursive(dir);
      }
    }
  }
  
  final GifAlbumActivity activity;
}
