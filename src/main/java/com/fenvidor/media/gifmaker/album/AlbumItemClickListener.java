/*
 * Handles a tap on a grid cell in one of two ways. In select mode it reads the cell's new checked
 * state from the grid and updates AlbumFragment's shared selection. It then records an anchor for
 * range selection and switches the activity's action mode on or off depending on whether anything
 * is still selected. Outside select mode it checks that the file has data and builds a media URI.
 * That URI is either returned to a picking caller or used to open a screen chosen by the
 * fragment's mediaType.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifViewerActivity;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.model.item.MediaItem;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmaker.video.VideoPlayerActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;

class AlbumItemClickListener
  implements AdapterView.OnItemClickListener
{
  
  AlbumItemClickListener(AlbumFragment fragment, Activity activity)
  {
    this.fragment = fragment;
    this.activity = activity;
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    MediaItem item = this.fragment.mediaCursor.get(position);
    
    if (AlbumFragment.isSelectMode()) {
      SparseBooleanArray states = this.fragment.gridView.getCheckedItemPositions();
      // The grid's checked positions already hold the state after this tap, and the lookup expects
      // an entry keyed by this position.
      boolean selected = states.valueAt(states.indexOfKey(position));
      if (AlbumFragment.updateSelection(selected, item)) {
        // The anchor that AlbumItemLongClickListener extends ranges from moves only when
        // updateSelection returns true.
        this.fragment.anchorPosition = position;
      }
      // Invalidating redraws every cell, so each selection badge number is recomputed after the
      // list changes.
      this.fragment.adapter.notifyDataSetInvalidated();
      if (AlbumFragment.selectedItems == null || AlbumFragment.selectedItems.isEmpty()) {
        ((GifAlbumActivity)this.fragment.getActivity()).updateActionMode(false);
      }
      else {
        ((GifAlbumActivity)this.fragment.getActivity()).updateActionMode(true);
      }
      return;
    }

    // A missing file also reports length 0, so both missing and empty files stop here with a
    // toast.
    if (new File(item.getPath()).length() == 0L) {
      Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.ERROR_NO_FILE), Toast.LENGTH_SHORT).show();
      return;
    }
    
    Uri uri = UriUtils.getMediaUri(
        item.getUri(),
        item.getId(),
        item.getDateTaken(),
        item.getDuration(),
        item.getPath(),
        item.getMimeType(),
        this.fragment.mediaType == 1
    );
    
    final Intent intent = new Intent();
    intent.setData(uri);

    // When started for ACTION_PICK, the chosen URI goes back to the caller as RESULT_OK and this
    // screen closes.
    if (Intent.ACTION_PICK.equals(this.activity.getIntent().getAction())) {
      this.activity.setResult(Activity.RESULT_OK, intent);
      this.activity.finish();
    }
    else {
      // mediaType picks the screen: 1 opens the video player, 0 the GIF viewer, 3 the photo
      // decoration screen, and any other value the GIF editor.
      intent.putExtra("is_vedio", this.fragment.mediaType == 1);
      if (this.fragment.mediaType == 1) {
        intent.setClass(this.activity, VideoPlayerActivity.class);
      }
      else if (this.fragment.mediaType == 0) {
        intent.setClass(this.activity, GifViewerActivity.class);
      }
      else if(this.fragment.mediaType == 3) {
        intent.setClass(this.activity, PhotoDecoActivity.class);
      }
      else {
	intent.setClass(this.activity, GifEditActivity.class);
      }
      
      // The screen is started from the fragment's activity, so that activity's onActivityResult
      // receives request code 22.
      this.fragment.getActivity().startActivityForResult(intent, 22);
      this.fragment.getActivity().overridePendingTransition(R.anim.slide_in_rignt, R.anim.slide_out_left);
    }
  }
  
  private final Activity activity;
  final AlbumFragment fragment;
}
