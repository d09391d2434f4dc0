package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.model.AlbumInfo;

import java.util.Comparator;

/**
 * Sorts AlbumInfo newest first; other element types throw ClassCastException.
 */
class DateComparator
  implements Comparator
{
  
  DateComparator(GifAlbumActivity paramGifAlbumActivity)
  {
    this.activity = paramGifAlbumActivity;
  }
  
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareByDate((AlbumInfo)paramObject1, (AlbumInfo)paramObject2);
  }
  
  public int compareByDate(AlbumInfo paramCameraAlbumInfo1, AlbumInfo paramCameraAlbumInfo2)
  {
    // Descending order: dates 5 and 9 give 9 - 5 = 4, so the album dated 9 sorts first.
    return paramCameraAlbumInfo2.date - paramCameraAlbumInfo1.date;
  }
  
  final GifAlbumActivity activity;
}
