/*
 * Sends a tap on a list item to the owning fragment: in the gmd list the work file opens a preview
 * dialog through startWorkFragment, and in any other list it opens the editor.
 */
package com.fenvidor.media.gifmaker.album;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumFragment2 owner;

    ItemClickListener(AlbumFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String workPath = (String) owner.adapter.getItem(position);
        if (owner.suffix == "gmd") {
            owner.startWorkFragment(workPath);
        } else {
            owner.openEditor(workPath);
        }

    }

}
