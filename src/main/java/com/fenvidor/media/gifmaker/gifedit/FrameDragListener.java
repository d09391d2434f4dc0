/*
 * Reacts to drag events on the frame grid; FrameLongClickListener starts each drag with the source
 * position as plain text. A drop with a selection pastes that selection at the drop cell through
 * pasteAt, the same path a tap takes in paste mode. A drop with no selection moves the dragged
 * frame to the drop cell. Dragging near the top or bottom edge scrolls the grid, and leaving the
 * grid toggles the dragged frame's selection and opens the show/hide/delete menu.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;
import android.widget.GridView;

import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.util.Logger;

class FrameDragListener implements View.OnDragListener {

    final GifFrameFragment fragment;
    private final GridView grid;

    FrameDragListener(GifFrameFragment fragment, GridView grid) {
        this.fragment = fragment;
        this.grid = grid;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        GifFrame source = null;
        boolean result = false;
        final int action = dragEvent.getAction();
        final int viewHeight = view.getMeasuredHeight();

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED: {
                // determine whether a drag action started
                if (dragEvent.getClipDescription()
                        .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    result = true;
                    view.invalidate();
                }
                break;
            }
            case DragEvent.ACTION_DRAG_LOCATION: {
                // scroll grid
                final float threshold = 200;
                final int step = 300;
                float y = dragEvent.getY();
                if (viewHeight - y < threshold) {
                    // scroll down near the bottom
                    grid.smoothScrollBy((int) threshold, step);
                } else if (viewHeight - y > viewHeight - threshold) {
                    // scroll up near the top
                    grid.smoothScrollBy((int) -threshold, step);
                }
                result = true;
                break;
            }
            case DragEvent.ACTION_DRAG_ENTERED: {
                view.invalidate();
                result = true;
                break;
            }
            case DragEvent.ACTION_DROP: {

                // If in selection mode, paste selection at drop place.
                if (fragment.frameAdapter.hasSelection()) {
                    // Coordinates relative to the grid, not the window
                    float xCoordinate = dragEvent.getX();
                    float yCoordinate = dragEvent.getY();

                    // determine position of drop
                    int targetPosition = grid.pointToPosition((int)xCoordinate, (int)yCoordinate);
                    fragment.pasteAt(targetPosition);
                    grid.setSelected(true);
                } else {
                    // else, drag the source item to a new place for rearrangement.
                    // Coordinates relative to the grid, not the window
                    result = true;
                    try {
                        // The clip item's text is the decimal source position written by
                        // FrameLongClickListener.
                        int sourcePosition = Integer.parseInt(dragEvent.getClipData()
                                .getItemAt(0).getText().toString());
                        source = fragment.frames.get(sourcePosition);

                        float xCoordinate = dragEvent.getX();
                        float yCoordinate = dragEvent.getY();

                        // determine position of drop
                        int targetPosition = grid.pointToPosition((int)xCoordinate, (int)yCoordinate);
                        // A break inside this case leaves the whole switch, so the list stays
                        // unchanged and the view is not invalidated, while result is already true.
                        if (targetPosition > fragment.frames.size() - 1) {
                            // invalid position
                            break;
                        }

                        if (sourcePosition != targetPosition) {
                            // Removing first shifts later frames left by one, so a target after
                            // the source lands one cell further on. E.g. [A,B,C] with A dropped on
                            // cell 2 gives [B,C], then A inserted at 2 gives [B,C,A].
                            fragment.frames.remove(source);
                            // A drop outside every cell appends the frame after the last one.
                            if (targetPosition < 0) {
                                targetPosition = fragment.frames.size();
                            }
                            fragment.frames.add(targetPosition, source);
                            fragment.frameAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // malformed drop data
                        break;
                    }
                }

                // redraw after the drop
                view.invalidate();
                result = true;
                break;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                // reset
                view.invalidate();
                dragEvent.getResult();
                result = true;
                break;
            }
            case DragEvent.ACTION_DRAG_EXITED: {
                if (! fragment.frameAdapter.hasSelection()) {
                    // toggle selection of the dragged frame
                    result = true;
                    try {
                        // Exit events carry no clip data, only its description, whose label is the
                        // same position text.
                        int pos = Integer.parseInt(dragEvent.getClipDescription().getLabel().toString());
                        // With no selection in place, the toggle selects the dragged frame, so the
                        // menu opened below acts on it.
                        fragment.frameAdapter.toggleSelection(pos);
                    } catch (Exception e) {
                        // malformed drag data
                        break;
                    }
                }

                fragment.showHideMenu();
                result = true;
                break;
            }
            default: {
                Logger.warn(GifFrameFragment.TAG, "Unknown action type received by OnDragListener.");
                break;
            }
        }
        return result;
    }
}
