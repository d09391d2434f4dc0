/*
 * Applies the tapped filter by its list position to the player and marks the activity as modified,
 * so the change counts as unsaved work.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;

class FilterItemClick implements AdapterView.OnItemClickListener {
    final GifEditActivity activity;

    FilterItemClick(GifEditActivity gifEditActivity) {
        this.activity = gifEditActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.player.selectFilter(position);
        this.activity.modified = true;
    }
}
