package com.fenvidor.media.gifmaker.album;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Two fixed pages: 0 is the GIF list and 1 the temp list.
 */
public class WorkPagerAdapter
  extends android.support.v13.app.h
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
  public CharSequence c(int paramInt)
  {
    return this.titles[paramInt];
  }
  
  // page count
  @Override
  public int b()
  {
    return this.titles.length;
  }
  
  // fragment for a page
  @Override
  public Fragment a(int paramInt)
  {
    return AlbumFragment2.newInstance(paramInt);
  }

  // POSITION_NONE lets every page be recreated when the data changes
  @Override
  public int a(Object paramObject)
  {
    return POSITION_NONE;
  }

  final WorkAlbumActivity activity;
  String[] titles = null;
}
