/*
 * Orders AlbumInfo entries newest first by returning rhs.date minus lhs.date. For dates 5 and 9,
 * comparing the 5 album with the 9 album gives 4, so the 9 album sorts ahead.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.model.AlbumInfo;

import java.util.Comparator;

class DateComparator
  implements Comparator
{
  
  DateComparator(GifAlbumActivity activity)
  {
    this.activity = activity;
  }
  
  public int compare(Object lhs, Object rhs)
  {
    return compareByDate((AlbumInfo)lhs, (AlbumInfo)rhs);
  }
  
  public int compareByDate(AlbumInfo lhs, AlbumInfo rhs)
  {
    return rhs.date - lhs.date;
  }
  
  final GifAlbumActivity activity;
}
