/*
 * Restores a crop setup captured when this handler was built. It writes back the crop rect, the
 * aspect index, the rescale factor and the width and height text, keeps the spinner and seek bar
 * in step with those values, and then closes the panels. Every value is a snapshot from
 * construction, so later edits are discarded.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

class CropPresetClick implements View.OnClickListener {
    final GifEditActivity activity;
    /**
     * A null here means the restored state has no crop, and the frame base's crop is cleared.
     */
    private final RectF savedCropRect;
    private final int savedAspectIndex;
    private final Spinner aspectSpinner;
    private final float savedScale;
    private final SeekBar scaleSeekBar;
    private final EditText widthText;
    private final int savedWidth;
    private final EditText heightText;
    private final int savedHeight;

    CropPresetClick(GifEditActivity gifEditActivity, RectF savedCropRect, int savedAspectIndex, Spinner aspectSpinner, float savedScale, SeekBar scaleSeekBar, EditText widthText, int savedWidth, EditText heightText, int savedHeight) {
        this.activity = gifEditActivity;
        this.savedCropRect = savedCropRect;
        this.savedAspectIndex = savedAspectIndex;
        this.aspectSpinner = aspectSpinner;
        this.savedScale = savedScale;
        this.scaleSeekBar = scaleSeekBar;
        this.widthText = widthText;
        this.savedWidth = savedWidth;
        this.heightText = heightText;
        this.savedHeight = savedHeight;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.savedCropRect != null) {
                // A copy of the saved rect becomes the crop, also when there is no crop now.
                this.activity.frameBase.cropRect = new RectF(this.savedCropRect);
            } else {
                this.activity.frameBase.cropRect = null;
            }
            // The activity's index is set before the spinner moves, so any listener the selection
            // fires already sees the restored index.
            this.activity.aspectIndex = this.savedAspectIndex;
            this.aspectSpinner.setSelection(this.activity.aspectIndex);
            // The saved scale goes to the frame base's rescaleFactor, and the bar shows it as
            // scale times maximum.
            this.activity.frameBase.rescaleFactor = this.savedScale;
            this.scaleSeekBar.setProgress((int) (this.savedScale * this.scaleSeekBar.getMax()));
            this.widthText.setText(String.valueOf(this.savedWidth));
            this.heightText.setText(String.valueOf(this.savedHeight));
            this.activity.closePanels();
        } catch (Exception e) {
        }
    }
}
