/*
 * Receives progress from the frame cache's loadImages during an import. Once it has counted one
 * update for each path, it closes the progress dialog and appends the new frames to the fragment's
 * list.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.ProgressDialog;

import com.fenvidor.media.gifmaker.util.ResultCallback;

import java.util.List;

class ImportCallback implements ResultCallback<Object> {

    final GifFrameFragment fragment;
    private final ProgressDialog dialog;
    private final List frames;
    private final List paths;
    /**
     * Counts onUpdate calls; reaching the number of paths triggers onSuccess.
     */
    int completed = 0;

    ImportCallback(GifFrameFragment fragment, ProgressDialog dialog, List frames, List paths) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.frames = frames;
        this.paths = paths;
    }

    @Override
    public void onSuccess(Object result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        fragment.frames.addAll(frames);
        // Resetting the adapter's frames makes the grid show the appended frames.
        fragment.frameAdapter.setFrames(fragment.frames);
    }

    @Override
    public void onUpdate(Object... values) {
        ++completed;
        if (completed == paths.size()) {
            onSuccess(null);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // On failure, only the dialog closes and no frame is added.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
