/*
 * Reloads the fragment's media list. It closes the current cursor, queries the media store for the
 * fragment's folder and sort order, and hands the new cursor to the adapter. It does nothing while
 * the fragment has no context. RefreshOnDone and RefreshOnResult run it directly after a delete or
 * rename.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.model.MediaManager;
import com.fenvidor.media.gifmaker.model.MediaType;

class AlbumRefreshTask
  implements Runnable
{
  
  AlbumRefreshTask(AlbumFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    if (this.fragment.context != null) {
      
      if (this.fragment.mediaCursor != null) {
	this.fragment.mediaCursor.close();
	// The field is cleared before the query, so if the query throws, the fragment is left holding
	// no closed cursor.
	this.fragment.mediaCursor = null;
      }
      
      if(this.fragment.mediaType == 1) {
      this.fragment.mediaCursor = MediaManager.queryMedia(this.fragment.context, MediaType.ALL,
          2, 3, this.fragment.folder, this.fragment.sortOrder);
      }
      else if(this.fragment.mediaType == 0) {
      this.fragment.mediaCursor = MediaManager.queryMediaByMime(this.fragment.context, MediaType.ALL,
              1, 3, this.fragment.folder, this.fragment.sortOrder, "image/gif");
      }
      else {
      this.fragment.mediaCursor = MediaManager.queryMedia(this.fragment.context, MediaType.ALL,
              1, 3, this.fragment.folder, this.fragment.sortOrder);
      }

      this.fragment.adapter.setData(this.fragment.mediaCursor);
    }
  }
  
  final AlbumFragment fragment;
}
