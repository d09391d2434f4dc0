/*
 * Opens the album picker from the add popup menu and routes its answer back to the fragment's
 * onActivityResult. Item id 0 asks for photos with request code 6, and item 1 asks for GIFs with
 * request code 8. onActivityResult tests those same codes, so the ids, codes and that method must
 * change together.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.fenvidor.media.gifmaker.album.GifAlbumActivity;

class AddSourceMenuListener implements PopupMenu.OnMenuItemClickListener {

    final GifFrameFragment fragment;

    AddSourceMenuListener(GifFrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setClass(fragment.activity, GifAlbumActivity.class);
        // NO_HISTORY keeps the picker off the back stack once it returns its result.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        switch (item.getItemId()) {
            case 0: {
                // from Photos
                intent.putExtra("media_type", "photo");
                intent.putExtra("is_vedio", false);
                fragment.startActivityForResult(intent, 6);
                break;
            }
            case 1: {
                intent.putExtra("media_type", "gif");
                intent.putExtra("is_vedio", false);
                fragment.startActivityForResult(intent, 8);
                break;
            }
            default:
                break;
        }

        // The click is reported as handled even for an id the switch does not know.
        return true;
    }
}
