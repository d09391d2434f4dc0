/*
 * Opens the editor for a long-pressed item whatever the list's suffix, and returns true to mark
 * the long press as handled.
 */
package com.fenvidor.media.gifmaker.album;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final AlbumFragment2 owner;

    ItemLongClickListener(AlbumFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String workPath = (String) owner.adapter.getItem(position);
        owner.openEditor(workPath);
        return true;
    }

}
