package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.util.TaskCallback;

import java.io.File;

/**
 * After a work file without a GIF is deleted, removes the file if it remains and drops its row.
 */
class DeleteTempCallback
  implements TaskCallback<String>
{

  DeleteTempCallback(MenuItemClickListener paramMenuItemClickListener, String paramString, int paramInt)
  {
    this.parent = paramMenuItemClickListener;
    this.path = paramString;
    this.position = paramInt;
  }

  /**
   * On failure the file and the row are left untouched.
   */
  public void onFailure(Throwable arg1)
  {
  }

  public void onSuccess(String paramString)
  {
    // Only a non-null result counts as a completed delete. position must still index the same path
    // in adapter.paths.
    if(paramString != null) {
	File localFile = new File(this.path);
	if (localFile.exists())
	  localFile.delete();
	this.parent.adapter.paths.remove(this.position);
	this.parent.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onUpdate(Object[] paramArrayOfObject)
  {
  }

  private final String path;
  
  private final int position;
  
  final MenuItemClickListener parent;
}
