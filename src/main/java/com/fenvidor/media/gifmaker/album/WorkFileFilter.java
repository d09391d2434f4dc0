/*
 * Accepts file names ending in "gmd" when type is 0, and names ending in "temp" for any other
 * type. ClearThumbnailsDialogListener passes the current pager page as the type.
 */
package com.fenvidor.media.gifmaker.album;

import java.io.File;
import java.io.FilenameFilter;

class WorkFileFilter
  implements FilenameFilter
{
  
  WorkFileFilter(ClearThumbnailsDialogListener parent, int type)
  {
    this.parent = parent;
    this.type = type;
  }

  
  public boolean accept(File dir, String filename) {
    return filename.endsWith(this.type != 0 ? "temp" : "gmd");
  }
  
  private final int type;
  
  final ClearThumbnailsDialogListener parent;
}
