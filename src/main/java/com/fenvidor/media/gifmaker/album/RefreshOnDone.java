/*
 * Reloads the album grid after a delete dialog reports a non-null result, running the fragment's
 * refresh task directly on the calling thread. Failures and progress updates are ignored.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.util.TaskCallback;

class RefreshOnDone
  implements TaskCallback<String>
{
  
  RefreshOnDone(AlbumMenuListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onFailure(Throwable error) {}
  
  @Override
  public void onSuccess(String result)
  {
    if (result != null) {
      this.parent.fragment.refreshTask.run();
    }
  }
  
  @Override
  public void onUpdate(Object[] values) {}
  
  final AlbumMenuListener parent;
}
