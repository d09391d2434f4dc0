/*
 * Receives progress and the final result of a per-frame filter task. Each update counts one frame:
 * it moves the progress bar and its count text, records frames that came back without a result,
 * and shows the first frame once the initial frame arrives. On success the failed frames are
 * dropped from the frame base's list, and the cleaned list is handed to the player and the frame
 * adapter. A failure only shows a toast.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.List;

class FilterTaskCallback implements ResultCallback<GifInfo> {
    final GifEditActivity activity;
    /**
     * Collects the identifiers, as strings, of frames whose update carried no result. Entries are
     * matched against frame uris in onSuccess.
     */
    private final List failedFrames;
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final int total;
    private final String initialFrame;
    private final ProgressBar loadingProgress;

    FilterTaskCallback(GifEditActivity gifEditActivity, List failedFrames, ProgressBar progressBar, TextView progressText, int total, String initialFrame, ProgressBar loadingProgress) {
        this.activity = gifEditActivity;
        this.failedFrames = failedFrames;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.total = total;
        this.initialFrame = initialFrame;
        this.loadingProgress = loadingProgress;
    }

    @Override
    public void onUpdate(Object... values) {
        // A missing result marks a frame that could not be processed
        if (values[1] == null) {
            this.failedFrames.add(values[0].toString());
        }
        this.progressBar.incrementProgressBy(1);
        int progress = this.progressBar.getProgress();
        if (this.progressText != null) {
            // Text is progress over total, for example "3/12".
            this.progressText.setText(new StringBuilder(String.valueOf(progress)).append("/").append(this.total).toString());
        }
        Logger.debug("GifEditActivity", " filter params[0] " + values[0].toString());
        // The match uses contains, so the initial frame string only needs to include the updated
        // identifier. When it does, frame 0 is shown and the loading spinner is hidden.
        if (this.initialFrame != null && this.initialFrame.contains(values[0].toString())) {
            this.activity.showFrame(0);
            this.loadingProgress.setVisibility(View.GONE);
        }
        // The adapter is invalidated only on the first nine updates, so later frames do not
        // trigger a full list refresh each time.
        if (progress < 10) {
            this.activity.frameAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onSuccess(GifInfo gifInfo) {
        Logger.debug("GifEditActivity", " filter time " + (System.currentTimeMillis() - this.activity.filterStartTime));
        if (this.failedFrames.size() > 0) {
            // For each failed path the list is scanned from the end and only the last frame with
            // that uri is removed. A path listed twice therefore removes two matching frames, and
            // a path with no match removes nothing.
            for (String failedPath : (List<String>) this.failedFrames) {
                int size = this.activity.frameBase.gifFrames.size();
                while (size > 0) {
                    if (this.activity.frameBase.gifFrames.get(size - 1).uri.equals(failedPath)) {
                        this.activity.frameBase.gifFrames.remove(size - 1);
                        break;
                    }
                    size--;
                }
            }
        }
        this.progressBar.setVisibility(View.GONE);
        // The player and the adapter both get the same list object after the removals, and
        // refreshFrames(false) then runs on that final list.
        this.activity.player.setFrames(this.activity.frameBase.gifFrames);
        this.activity.frameAdapter.setFrames(this.activity.frameBase.gifFrames);
        if (this.progressText != null) {
            this.progressText.setText(R.string.edit);
        }
        this.activity.refreshFrames(false);
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(this.activity, R.string.ERROR_GRAB_FRAMES, Toast.LENGTH_LONG).show();
    }
}
