/*
 * When the delete dialog reports a non-null result, removes the work file at path if it exists. It
 * then drops the entry at position from the adapter's paths and redraws the list. Failures and
 * progress updates are ignored. The position is fixed when the menu opened, so the list must not
 * have shifted since then.
 */
package com.fenvidor.media.gifmaker.album;

import com.fenvidor.media.gifmaker.util.TaskCallback;

import java.io.File;

class DeleteTempCallback
  implements TaskCallback<String>
{

  DeleteTempCallback(MenuItemClickListener parent, String path, int position)
  {
    this.parent = parent;
    this.path = path;
    this.position = position;
  }

  public void onFailure(Throwable error)
  {
  }

  public void onSuccess(String result)
  {
    if(result != null) {
	File file = new File(this.path);
	if (file.exists())
	  file.delete();
	this.parent.adapter.paths.remove(this.position);
	this.parent.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onUpdate(Object[] values)
  {
  }

  private final String path;
  
  private final int position;
  
  final MenuItemClickListener parent;
}
