/*
 * Applies the show, hide or delete item of the menu built by showHideMenu to each frame currently
 * selected in the adapter, then clears the selection. Ids 0, 1 and 2 match the order in which
 * showHideMenu adds those items.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;

import java.util.List;

class FrameMenuListener implements PopupMenu.OnMenuItemClickListener {

    final GifFrameFragment fragment;

    FrameMenuListener(GifFrameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        List<GifFrame> selected = fragment.frameAdapter.getSelectedFrames();
        switch (item.getItemId()) {
            case 0: {
                // show
                int index = selected.size();
                // Walks the selection from the last frame to the first and skips null entries.
                while (index > 0) {
                    GifFrame frame = selected.get(index - 1);
                    if (null != frame) {
                        // State 0 marks the frame as shown; the hide case below sets 1 instead.
                        frame.state = 0;
                    }
                    --index;
                }
                fragment.frameAdapter.clearSelection();
                break;
            }
            case 1: {
                // hide
                int index = selected.size();
                while (index > 0) {
                    GifFrame frame = selected.get(index - 1);
                    if (null != frame) {
                        frame.state = 1;
                    }
                    --index;
                }
                fragment.frameAdapter.clearSelection();
                break;
            }
            case 2: {
                // delete
                int index = selected.size();
                while (index > 0) {
                    GifFrame frame = selected.get(index - 1);
                    if (null != frame) {
                        // Removes that frame object from the fragment's working list, wherever it
                        // now sits.
                        fragment.frames.remove(frame);
                    }
                    --index;
                }

                // The selection is cleared in all three cases, so the toolbar's move and copy stay
                // inactive until new frames are chosen.
                fragment.frameAdapter.clearSelection();
                break;
            }
            default:
                break;
        }
        return true;
    }
}
