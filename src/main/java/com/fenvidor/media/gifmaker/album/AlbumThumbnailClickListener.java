/*
 * Opens the fragment's action menu for one grid position when the item's title is tapped, reaching
 * the fragment through the adapter it was created with.
 */
package com.fenvidor.media.gifmaker.album;

import android.view.View;

class AlbumThumbnailClickListener
  implements View.OnClickListener
{
  
  AlbumThumbnailClickListener(AlbumAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  public void onClick(View view)
  {
    this.adapter.fragment.showActionMenu(view, this.position);
  }
  
  final AlbumAdapter adapter;
  
  private final int position;
}
