/*
 * Backs a two-page pager whose titles come from string resources. Each page is an AlbumFragment2
 * made from its index, and that same index is the type ClearThumbnailsDialogListener passes to
 * WorkFileFilter. The titles array fixes the page count at two.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Fragment;
import android.app.FragmentManager;

import com.fenvidor.media.gifmakeruyqt.R;

public class WorkPagerAdapter
  extends android.support.v13.app.FragmentStatePagerAdapter
{
  
  public WorkPagerAdapter(WorkAlbumActivity activity, FragmentManager fm)
  {
    super(fm);
    this.activity = activity;
    this.titles = new String[] { activity.getString(R.string.my_gif), 
				    activity.getString(R.string.temp) };
  }
  
  // page title
  @Override
  public CharSequence getPageTitle(int position)
  {
    return this.titles[position];
  }
  
  // page count
  @Override
  public int getCount()
  {
    return this.titles.length;
  }
  
  // fragment for a page
  @Override
  public Fragment getItem(int position)
  {
    return AlbumFragment2.newInstance(position);
  }

  // POSITION_NONE lets every page be recreated when the data changes
  @Override
  public int getItemPosition(Object object)
  {
    return POSITION_NONE;
  }

  final WorkAlbumActivity activity;
  String[] titles = null;
}
