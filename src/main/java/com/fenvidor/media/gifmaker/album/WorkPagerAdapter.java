package com.fenvidor.media.gifmaker.album;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Two fixed pages: 0 is the GIF list and 1 the temp list.
 */
public class WorkPagerAdapter
  extends android.support.v13.app.FragmentStatePagerAdapter
{
  
  public WorkPagerAdapter(WorkAlbumActivity paramWorkAlbumActivity, FragmentManager paramFragmentManager)
  {
    super(paramFragmentManager);
    this.activity = paramWorkAlbumActivity;
    // The order of the titles fixes the page indices that WorkFileFilter and
    // AlbumFragment2.newInstance rely on.
    this.titles = new String[] { paramWorkAlbumActivity.getString(R.string.my_gif), 
				    paramWorkAlbumActivity.getString(R.string.temp) };
  }
  
  // page title
  @Override
  public CharSequence getPageTitle(int paramInt)
  {
    return this.titles[paramInt];
  }
  
  // page count
  @Override
  public int getCount()
  {
    return this.titles.length;
  }
  
  // fragment for a page
  @Override
  public Fragment getItem(int paramInt)
  {
    return AlbumFragment2.newInstance(paramInt);
  }

  // -2 lets every page be recreated when the data changes
  @Override
  public int getItemPosition(Object paramObject)
  {
    return -2;
  }

  final WorkAlbumActivity activity;
  String[] titles = null;
}
