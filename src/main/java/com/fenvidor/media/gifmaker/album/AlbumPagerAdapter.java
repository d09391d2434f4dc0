/*
 * Supplies one AlbumFragment page per AlbumInfo, titled with the album's title. Each time a page
 * fragment is built, the activity's folder is set to that album's path. The fragment is also
 * stored in the activity's fragments map under its position, which AlbumPageChangeListener reads
 * back.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvidor.media.gifmaker.model.AlbumInfo;

import java.util.List;

public class AlbumPagerAdapter
  extends android.support.v13.app.FragmentStatePagerAdapter
{
  
  public AlbumPagerAdapter(GifAlbumActivity activity, FragmentManager fm, List<AlbumInfo> albums)
  {
    super(fm);
    this.activity = activity;
    this.albums = albums;
  }
  
  // page title
  @Override
  public CharSequence getPageTitle(int position) {
    return this.albums.get(position).title;
  }
  
  // page count
  @Override
  public int getCount() {
    return this.albums.size();
  }
  
  // fragment for a page
  @Override
  public Fragment getItem(int position) {
    // activity.folder ends up holding the path of whichever page was built last. Because the pager
    // can build pages next to the visible one, that may not be the page on screen.
    this.activity.folder = this.albums.get(position).path;
    AlbumFragment fragment = AlbumFragment.newInstance(this.activity.context, this.activity.folder, this.activity.sortOrder);
    this.activity.fragments.put(position, fragment);
    return fragment;
  }
  
  final GifAlbumActivity activity;
  List<AlbumInfo> albums = null;
}
