/*
 * Wraps the activity's refreshAlbums call so it can be posted as a Runnable.
 */
package com.fenvidor.media.gifmaker.album;

class ReloadRunnable
  implements Runnable
{
  
  ReloadRunnable(GifAlbumActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.refreshAlbums();
  }
  
  final GifAlbumActivity activity;
}
