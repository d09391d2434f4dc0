package com.fenvidor.media.gifmaker.album;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

/**
 * Deletes every work file of the current page's type, along with its thumbnail, then reloads the
 * list.
 */
class ClearThumbnailsDialogListener
  implements DialogInterface.OnClickListener
{
  
  ClearThumbnailsDialogListener(WorkAlbumActivity paramWorkAlbumActivity)
  {
    this.activity = paramWorkAlbumActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The page index picks the file type: 0 matches .gmd work files, any other value .temp files.
    int i = this.activity.pager.getCurrentItem();
    
    File localFile1 = new File(GifApp.getRootDir(), "work");
    // The directory is created first because listFiles returns null for a missing directory.
    if (!localFile1.exists()) {
      localFile1.mkdirs();
    }
    File[] arrayOfFile = localFile1.listFiles(new WorkFileFilter(this, i));
    File localFile2 = new File(GifApp.getRootDir() + "/work/.thumbnail");
    for (File localFile3: arrayOfFile) {
      String dir = FileNames.getBaseName(localFile3.getAbsolutePath());
      if(dir == null)
        continue;
      
      // The thumbnail name follows the same base-name-plus-".jpg" rule WorkAdapter uses to load
      // it.
      File file = new File(localFile2, dir + ".jpg");
      if (localFile3.exists())
        localFile3.delete();
      if (file.exists())
        file.delete();
    }
    this.activity.adapter.notifyDataSetChanged();
  }

  final WorkAlbumActivity activity;
}
