/*
 * Applies the width and height typed in the resolution panel. It turns them into a crop of the
 * unscaled frame, centred on the current crop, and stores the scale and the quality. It then
 * refreshes frames, the preview and the current frame, marks the work modified and logs the
 * choice. Parse errors and any other exception are logged, and the state they hit is left as it
 * was reached.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.util.Logger;

class ResolutionApplyClick implements View.OnClickListener {
    final GifEditActivity activity;
    private final EditText widthText;
    private final EditText heightText;
    private final SeekBar qualitySeekBar;

    ResolutionApplyClick(GifEditActivity gifEditActivity, EditText widthText, EditText heightText, SeekBar qualitySeekBar) {
        this.activity = gifEditActivity;
        this.widthText = widthText;
        this.heightText = heightText;
        this.qualitySeekBar = qualitySeekBar;
    }

    @Override
    public void onClick(View view) {
        this.activity.closePanels();
        try {
            int width = Integer.parseInt(this.widthText.getText().toString());
            int height = Integer.parseInt(this.heightText.getText().toString());
            // Zero or negative sizes are ignored silently, and the panel stays closed.
            if (width > 0 && height > 0) {
                // The fields hold the output size; the crop is taken before the scale applies.
                width = (int) (width / this.activity.scale);
                height = (int) (height / this.activity.scale);
                int scaledWidth = this.activity.frameBase.getScaledWidth();
                int scaledHeight = this.activity.frameBase.getScaledHeight();
                if (this.activity.frameBase.cropRect == null) {
                    // With no crop yet, the whole scaled frame serves as the area to centre on.
                    this.activity.frameBase.cropRect = new RectF(0.0f, 0.0f, scaledWidth, scaledHeight);
                }
                // Keep the new size centred on the current crop area
                float left = this.activity.frameBase.cropRect.left + ((this.activity.frameBase.cropRect.width() - width) / 2.0f);
                float top = this.activity.frameBase.cropRect.top + ((this.activity.frameBase.cropRect.height() - height) / 2.0f);
                this.activity.frameBase.cropRect = new RectF(left, top, left + width, top + height);
                this.activity.frameBase.rescaleFactor = this.activity.scale;
                this.activity.refreshFrames(false);
                this.activity.updatePreview();
                this.activity.showFrame(this.activity.getCurrentFrame());
                // Quality is 20 minus the seek progress, so a progress of 0 stores 20.
                this.activity.frameBase.quality = 20 - this.qualitySeekBar.getProgress();
                this.activity.modified = true;
                // The value is the scale cast to long, which truncates it, so 0.5 is logged as 0.
                Analytics.trackEventWithValue("GifFrameBase" + this.activity.frameBase.mediaType, "resolution", "aspect" + this.activity.aspectIndex, (long) this.activity.scale);
            }
        } catch (Exception e) {
            Logger.error("GifEditActivity", e, " resolution ");
        }
    }
}
