/*
 * Dispatches the frame screen's five toolbar items by view id. Add, hide and capture open the
 * fragment's popup menus or save dialog. Move and copy arm paste mode only when frames are
 * selected: they clear the grid's selected flag and check exactly one of the two items, which
 * pasteAt later reads to choose between moving and copying.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.Toast;

import com.fenvidor.media.gifmakeruyqt.R;

class ToolbarClickListener implements View.OnClickListener {

    final GifFrameFragment fragment;
    private final GridView grid;

    ToolbarClickListener(GifFrameFragment fragment, GridView grid) {
        this.fragment = fragment;
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_add) {
            // add menu
            fragment.showAddMenu(v);
        } else if (id == R.id.text_move) {
            // Without a selection, move and copy do nothing, so a tap on the grid keeps toggling
            // selection.
            if (fragment.frameAdapter.hasSelection()) {
                // cut and paste
                grid.setSelected(false);
                ((CheckedTextView)fragment.rootView.findViewById(R.id.text_move))
                        .setChecked(true);
                ((CheckedTextView)fragment.rootView.findViewById(R.id.text_copy))
                        .setChecked(false);

                Toast.makeText(fragment.activity,
                        "Please click a location to paste", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.text_copy) {
            if (fragment.frameAdapter.hasSelection()) {
                // Clearing the flag makes FrameClickListener paste on the next tap instead of
                // toggling.
                grid.setSelected(false);
                ((CheckedTextView)fragment.rootView.findViewById(R.id.text_move))
                        .setChecked(false);
                ((CheckedTextView)fragment.rootView.findViewById(R.id.text_copy))
                        .setChecked(true);
                Toast.makeText(fragment.activity,
                        "Please click a location to paste", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.text_hide) {
            fragment.showHideMenu();
        } else if (id == R.id.text_capture) {
            fragment.showCaptureDialog();
        }
    }
}
