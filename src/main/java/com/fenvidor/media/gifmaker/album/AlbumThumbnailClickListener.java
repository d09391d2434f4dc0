package com.fenvidor.media.gifmaker.album;

import android.view.View;

/**
 * Opens the action menu for the grid position the name view was bound to.
 */
class AlbumThumbnailClickListener
  implements View.OnClickListener
{
  
  AlbumThumbnailClickListener(AlbumAdapter paramAlbumAdapter, int paramInt)
  {
    this.adapter = paramAlbumAdapter;
    this.position = paramInt;
  }
  
  public void onClick(View paramView)
  {
    // The position is the one from the last bind; getView replaces this listener when the cell is
    // reused.
    this.adapter.fragment.showActionMenu(paramView, this.position);
  }
  
  final AlbumAdapter adapter;
  
  private final int position;
}
