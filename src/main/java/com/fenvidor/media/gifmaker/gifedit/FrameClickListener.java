/*
 * Handles taps on the frame grid, using the grid's selected flag as a mode switch. While the flag
 * is set, a tap toggles that frame's selection. While it is cleared, which ToolbarClickListener
 * does to arm move or copy, a tap pastes at that cell and switches back to selection mode.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class FrameClickListener implements AdapterView.OnItemClickListener {

    final GifFrameFragment fragment;
    private final GridView grid;

    FrameClickListener(GifFrameFragment fragment, GridView grid) {
        this.fragment = fragment;
        this.grid = grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.isSelected()) {
            // add selection
            boolean isSelected = fragment.frameAdapter.toggleSelection(position);
            // Keeps the grid's own checked state in line with the adapter, so the selector draws
            // on the chosen cells.
            grid.setItemChecked(position, isSelected);
            grid.invalidateViews();
        } else {
            // a location chosen, paste
            fragment.pasteAt(position);
            grid.setSelected(true);
        }
    }
}
