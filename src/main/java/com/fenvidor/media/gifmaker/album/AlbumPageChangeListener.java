/*
 * Clears any selection when the user moves to another album page. The newly selected page's
 * fragment leaves select mode, the shared selection is emptied and the activity's action mode is
 * turned off. Scroll callbacks are ignored.
 */
package com.fenvidor.media.gifmaker.album;

import android.support.v4.view.ViewPager;

class AlbumPageChangeListener
  implements ViewPager.OnPageChangeListener
{
  AlbumPageChangeListener(GifAlbumActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    if (AlbumFragment.hasSelection())
    {
      // The fragment comes from the map that AlbumPagerAdapter.getItem fills, so the page's
      // fragment must already have been built.
      this.activity.fragments.get(position).setSelectMode(false);
      AlbumFragment.clearSelection();
      this.activity.updateActionMode(false);
    }
  }
  
  final GifAlbumActivity activity;
}
