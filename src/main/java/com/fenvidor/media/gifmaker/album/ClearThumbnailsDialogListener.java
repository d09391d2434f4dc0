/*
 * When a dialog button is clicked, deletes each work file of the current pager page's kind from
 * the work folder, along with its .jpg thumbnail of the same base name. It then tells the adapter
 * to redraw. The page index is passed to WorkFileFilter as its type: page 0 matches names ending
 * in "gmd", and any other page matches names ending in "temp".
 */
package com.fenvidor.media.gifmaker.album;

import android.content.DialogInterface;

import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.util.FileNames;

import java.io.File;

class ClearThumbnailsDialogListener
  implements DialogInterface.OnClickListener
{
  
  ClearThumbnailsDialogListener(WorkAlbumActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    int page = this.activity.pager.getCurrentItem();
    
    File workDir = new File(GifApp.getRootDir(), "work");
    if (!workDir.exists()) {
      // The folder is created first so that listFiles has a directory to read.
      workDir.mkdirs();
    }
    File[] files = workDir.listFiles(new WorkFileFilter(this, page));
    File thumbnailDir = new File(GifApp.getRootDir() + "/work/.thumbnail");
    for (File workFile: files) {
      String baseName = FileNames.getBaseName(workFile.getAbsolutePath());
      // Files with no base name are skipped, because no thumbnail name can be formed for them.
      if(baseName == null)
        continue;
      
      File thumbnail = new File(thumbnailDir, baseName + ".jpg");
      if (workFile.exists())
        workFile.delete();
      if (thumbnail.exists())
        thumbnail.delete();
    }
    this.activity.adapter.notifyDataSetChanged();
  }

  final WorkAlbumActivity activity;
}
