package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.util.TaskCallback;

/**
 * Reloads the album grid after a delete dialog finishes.
 */
class RefreshOnDone
  implements TaskCallback<String>
{
  
  RefreshOnDone(AlbumMenuListener paramAlbumMenuListener)
  {
    this.parent = paramAlbumMenuListener;
  }
  
  @Override
  public void onFailure(Throwable paramThrowable) {}
  
  @Override
  public void onSuccess(String paramString)
  {
    // A null result leaves the grid as it is, and failures are ignored.
    if (paramString != null) {
      this.parent.fragment.refreshTask.run();
    }
  }
  
  @Override
  public void onUpdate(Object[] paramArrayOfObject) {}
  
  final AlbumMenuListener parent;
}
