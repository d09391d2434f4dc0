/*
 * Reloads the album grid once a rename reports a non-null path, running the refresh task directly.
 * A null path leaves the grid as it is.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.util.ResultListener;

class RefreshOnResult
  implements ResultListener<String>
{
  
  RefreshOnResult(AlbumMenuListener parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onPathReady(String path)
  {
    if (path != null) {
      this.parent.fragment.refreshTask.run();
    }
  }
  
  final AlbumMenuListener parent;
}
