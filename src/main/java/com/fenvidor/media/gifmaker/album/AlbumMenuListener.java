/*
 * Runs the action picked from a grid item's action menu against the item at the stored position:
 * id 1 renames, 2 deletes and 3 opens the share screen. Rename and delete go through ActionHelper
 * dialogs whose callbacks rerun the fragment's refresh task, so the grid reloads after a change.
 */
package com.fenvidor.media.gifmaker.album;

import android.content.Intent;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.model.item.MediaItem;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmaker.util.actionmenu.ActionItem;
import com.fenvidor.media.gifmaker.util.actionmenu.ActionMenuListener;
import com.fenvidor.media.gifmakeruyqt.R;

class AlbumMenuListener
  implements ActionMenuListener
{
  
  AlbumMenuListener(AlbumFragment fragment, int position)
  {
    this.fragment = fragment;
    this.position = position;
  }
  
  @Override
  public boolean onActionSelected(ActionItem action)
  {
    // The item is read from the cursor when the action runs, so the position must still be valid
    // for the current cursor.
    final MediaItem item = this.fragment.mediaCursor.get(this.position);
    switch(action.getId()) {
    case 1:
      ActionHelper.showRenameDialog(this.fragment.getActivity(),
	  item.getUri(), item.getPath(), new RefreshOnResult(this));
      break;
      
    case 2:
      ActionHelper.showDeleteDialog(this.fragment.getActivity(),
	  item.getUri(), item.getPath(), false, new RefreshOnDone(this));
      break;
    case 3:
      Intent intent = new Intent();
      intent.setClass(this.fragment.getActivity(), ShareActivity.class);
      // The share screen receives the URI as a string, the file path and mediaType, and is started
      // with request code 14.
      intent.putExtra("uri", item.getUri().toString());
      intent.putExtra("path", item.getPath());
      intent.putExtra("media_type", this.fragment.mediaType);
      this.fragment.getActivity().startActivityForResult(intent, 14);
      this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_rignt, R.anim.slide_out_left);
      break;
    }
    // Returns true for every id, including ids with no case.
    return true;
  }
  
  private final int position;
  
  final AlbumFragment fragment;
}
