/*
 * Grid tap handler that passes the tapped icon's path to PhotoDecoActivity.setIcon, which decodes
 * it into the icon view.
 */
package com.fenvidor.media.gifmaker.gifedit.deco;

import android.view.View;
import android.widget.AdapterView;

class GifconItemClickListener implements AdapterView.OnItemClickListener {

    final PhotoDecoActivity owner;

    GifconItemClickListener(PhotoDecoActivity owner) {
        this.owner = owner;
    }

    /**
     * Puts the tapped GIF icon on the photo.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes owner.icons, the same list the grid's adapter was built on.
        owner.setIcon(owner.icons.get(position));
    }
}
