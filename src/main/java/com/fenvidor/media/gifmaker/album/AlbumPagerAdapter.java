package com.fenvidor.media.gifmaker.album;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvidor.media.gifmaker.model.AlbumInfo;

import java.util.List;

/**
 * One page per AlbumInfo, each backed by an AlbumFragment for that folder.
 */
public class AlbumPagerAdapter
  extends android.support.v13.app.FragmentStatePagerAdapter
{
  
  public AlbumPagerAdapter(GifAlbumActivity paramGifAlbumActivity, FragmentManager paramFragmentManager, List<AlbumInfo> paramList)
  {
    super(paramFragmentManager);
    this.activity = paramGifAlbumActivity;
    this.albums = paramList;
  }
  
  // page title
  @Override
  public CharSequence getPageTitle(int paramInt) {
    return this.albums.get(paramInt).title;
  }
  
  // page count
  @Override
  public int getCount() {
    return this.albums.size();
  }
  
  // fragment for a page
  @Override
  public Fragment getItem(int paramInt) {
    // The activity's folder is overwritten with each created page's path, so it holds the most
    // recently created page, not always the visible one.
    this.activity.folder = this.albums.get(paramInt).path;
    AlbumFragment localAlbumFragment = AlbumFragment.newInstance(this.activity.context, this.activity.folder, this.activity.sortOrder);
    // Any earlier fragment recorded for this position is replaced.
    this.activity.fragments.put(paramInt, localAlbumFragment);
    return localAlbumFragment;
  }
  
  final GifAlbumActivity activity;
  List<AlbumInfo> albums = null;
}
