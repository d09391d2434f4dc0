package com.fenvidor.media.gifmaker.gifedit;

import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.util.Logger;

/**
 * Applies the typed width and height as a crop rectangle, then the scale and quality, to the frame
 * base.
 */
class ResolutionApplyClick implements View.OnClickListener {
    final GifEditActivity activity;
    private final EditText widthText;
    private final EditText heightText;
    private final SeekBar qualitySeekBar;

    ResolutionApplyClick(GifEditActivity gifEditActivity, EditText editText, EditText editText2, SeekBar seekBar) {
        this.activity = gifEditActivity;
        this.widthText = editText;
        this.heightText = editText2;
        this.qualitySeekBar = seekBar;
    }

    @Override
    public void onClick(View view) {
        this.activity.closePanels();
        try {
            // Non-numeric text throws and is only logged below. Zero or negative sizes are ignored
            // without a message.
            int parseInt = Integer.parseInt(this.widthText.getText().toString());
            int parseInt2 = Integer.parseInt(this.heightText.getText().toString());
            if (parseInt > 0 && parseInt2 > 0) {
                // The fields hold the output size; the crop is taken before the scale applies.
                parseInt = (int) (parseInt / this.activity.scale);
                parseInt2 = (int) (parseInt2 / this.activity.scale);
                int e = this.activity.frameBase.getScaledWidth();
                int f = this.activity.frameBase.getScaledHeight();
                // With no crop yet, the whole source frame is the area to centre on.
                if (this.activity.frameBase.cropRect == null) {
                    this.activity.frameBase.cropRect = new RectF(0.0f, 0.0f, (float) e, (float) f);
                }
                // Keep the new size centred on the current crop area
                float width = this.activity.frameBase.cropRect.left + ((this.activity.frameBase.cropRect.width() - ((float) parseInt)) / 2.0f);
                // A 360-high crop at top 0 with 240 typed gives top 60. A typed size larger than
                // the crop gives a negative offset, so the rectangle reaches past the crop.
                float height = this.activity.frameBase.cropRect.top + ((this.activity.frameBase.cropRect.height() - ((float) parseInt2)) / 2.0f);
                this.activity.frameBase.cropRect = new RectF(width, height, width + ((float) parseInt), height + ((float) parseInt2));
                this.activity.frameBase.rescaleFactor = this.activity.scale;
                this.activity.refreshFrames(false);
                this.activity.updatePreview();
                this.activity.showFrame(this.activity.getCurrentFrame());
                // Quality is the seek bar reversed: progress 0 gives 20 and progress 5 gives 15.
                this.activity.frameBase.quality = 20 - this.qualitySeekBar.getProgress();
                this.activity.modified = true;
                // The scale is cast to long, so a fractional scale such as 0.5 is reported as 0.
                Analytics.trackEventWithValue("GifFrameBase" + this.activity.frameBase.mediaType, "resolution", "aspect" + this.activity.aspectIndex, (long) this.activity.scale);
            }
        } catch (Exception e2) {
            Logger.error("GifEditActivity", e2, " resolution ");
        }
    }
}
