package com.fenvidor.media.gifmaker.album;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvidor.media.gifmakeruyqt.R;

/**
 * The action mode over a selection: "done" hands it on; closing it drops the selection.
 */
class SelectionModeCallback implements ActionMode.Callback {
    final GifAlbumActivity activity;

    SelectionModeCallback(GifAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(0, 1, 0, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        activity.sendSelection();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.actionMode = null;
        if (AlbumFragment.hasSelection()) {
            AlbumFragment.clearSelection();
            AlbumFragment fragment = activity.fragments.get(activity.pager.getCurrentItem());
            if (fragment != null) {
                fragment.setSelectMode(false);
            }
        }
    }
}
